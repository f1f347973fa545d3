/*
 * Builds one question's widgets: a title, then either a multiple-select list when the server
 * offers answers or a free-text field when it does not. Each widget reports back through an
 * onClicked lambda that updates the picked set or the typed text and re-checks the Next button.
 * sendAnswer hides the buttons and passes the text to the interactor; on failure it restores the
 * buttons and shows a snackbar. refresh emits null so the questionnaire starts over.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel
import ru.velnevan.widgets.questionnaire.TextPresModel
import ru.velnevan.widgets.questionnaire.multiple_select.MultipleSelectItem
import ru.velnevan.widgets.questionnaire.text.TextItem
import ru.velnevan.widgets.text_title.TitleItemWidget
import ru.velnevan.widgets.text_title.TitlePresModel

/**
 * One question of the symptom checker. Suggested answers are picked (several are joined with
 * ", "); without suggestions the answer is typed. The next question reaches QuestionnaireScreen
 * through the interactor.
 */
class AnswerViewModel(
    private val answer: Answer?,
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * A linked set keeps the order of taps, so answers are joined in the order picked. Tapping a
     * picked answer again removes it.
     */
    private val selected = linkedSetOf<String>()
    private var typed = ""
    private val answerText: String
        get() = if (answer?.answers.isNullOrEmpty()) typed else selected.joinToString(", ")

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _buttonVisible = MutableLiveData(ButtonVisible.NEXT_AND_SKIP)
    val buttonVisible: LiveData<ButtonVisible> = _buttonVisible
    private val _buttonNextEnable = MutableLiveData(false)
    val buttonNextEnable: LiveData<Boolean> = _buttonNextEnable

    init {
        _screenState.postValue(ScreenState.Content(createItems()))
    }

    private fun createItems(): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>(TitleItemWidget(TitlePresModel(answer?.question, true)))
        val answers = answer?.answers
        items += if (answers.isNullOrEmpty()) {
            TextItem(TextPresModel().apply { onClicked = { typed = it; refreshNextEnable() } })
        } else {
            MultipleSelectItem(MultipleSelectPresModel(answers).apply {
                onClicked = { if (!selected.remove(it)) selected.add(it); refreshNextEnable() }
            })
        }
        return items
    }

    private fun refreshNextEnable() {
        // Next is enabled for any non-blank text; for example, only spaces keep it off.
        _buttonNextEnable.postValue(answerText.isNotBlank())
    }

    /**
     * A caller may pass its own text; otherwise the built answer is sent. No session id or blank
     * text means nothing is sent and the buttons stay as they are.
     */
    fun sendAnswer(text: String? = answerText) {
        val sessionId = answer?.sessionId ?: return
        if (text.isNullOrBlank()) return
        _buttonVisible.postValue(ButtonVisible.NONE)
        viewModelScope.launch {
            // Success does nothing here, so the buttons stay hidden on this step.
            flowHandler(symptomCheckerInteractor.answer(sessionId, text), {}, {
                _buttonVisible.postValue(ButtonVisible.ALL)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * Starts the questionnaire over.
     */
    fun refresh() {
        viewModelScope.launch { symptomCheckerInteractor.onAnswerSharedFlow.emit(null) }
    }
}
