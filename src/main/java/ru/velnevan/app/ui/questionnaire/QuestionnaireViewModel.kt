package ru.velnevan.app.ui.questionnaire

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor

/**
 * Follows the symptom checker's dialogue: no answer yet (or started over) is the start step, a
 * final answer the result, any other the next question.
 */
class QuestionnaireViewModel(
    symptomCheckerInteractor: SymptomCheckerInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Step(QuestionnaireType.START, null))
    val screenState: LiveData<ScreenState> = _screenState

    init {
        flowHandler(viewModelScope, symptomCheckerInteractor.onAnswerSharedFlow, { answer ->
            _screenState.postValue(
                when {
                    answer == null -> ScreenState.Step(QuestionnaireType.START, null)
                    answer.isFinal -> ScreenState.Step(QuestionnaireType.RESULT, answer)
                    else -> ScreenState.Step(QuestionnaireType.ANSWER, answer)
                }
            )
        })
    }
}
