/*
 * The questionnaire is loading, has failed, or is at a step of a given type, along with the answer
 * that led there (null at the start).
 */
package ru.velnevan.app.ui.questionnaire

import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType

sealed class ScreenState {
    object Loading : ScreenState()
    class Step(val type: QuestionnaireType, val answer: Answer?) : ScreenState()
    object Error : ScreenState()
}
