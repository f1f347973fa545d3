/*
 * Loads one questionnaire step when created, maps its questions to form items and later sends the
 * answers for the same step. The view reads screenState, a one-shot screenEvent for closing, and
 * two loader flags. Both calls run in viewModelScope through flowHandler, so failures reach the
 * error lambdas and collection stops once the view model is cleared.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

class TelecheckupFormViewModel(
    private val stepId: Long?,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val dialogsManager: DialogsManager,
    private val telecheckupQuestionToFormItemMapper: TelecheckupQuestionToFormItemMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _setLoadContentLoaderVisibility = MutableLiveData<Boolean>()
    val setLoadContentLoaderVisibility: LiveData<Boolean> = _setLoadContentLoaderVisibility
    private val _setSendLoaderVisibility = MutableLiveData<Boolean>()
    val setSendLoaderVisibility: LiveData<Boolean> = _setSendLoaderVisibility

    init {
        loadQuestions()
    }

    private fun loadQuestions() {
        // With a null step id nothing loads: the state stays Loading and no close event is posted.
        val id = stepId ?: return
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.getQuestionnaire(id), { questionnaire ->
                _screenState.postValue(ScreenState.Content(questionnaire.questions.orEmpty().map { telecheckupQuestionToFormItemMapper.map(it) }))
                _setLoadContentLoaderVisibility.postValue(false)
            }, {
                // A failure shows the error and requests closing, so the form never gets an error
                // state of its own.
                dialogsManager.showThrowableSnackbar(it)
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            })
        }
    }

    fun sendAnswers(answers: List<TelecheckupAnswer>) {
        // Without a step id, sending is a no-op and no loader appears.
        val id = stepId ?: return
        _setSendLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(telecheckupInteractor.sendAnswers(id, answers), {
                // The send loader stays on while the screen closes; only a failure turns it off.
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            }, {
                _setSendLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
