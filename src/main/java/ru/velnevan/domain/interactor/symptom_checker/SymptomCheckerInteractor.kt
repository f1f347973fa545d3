package ru.velnevan.domain.interactor.symptom_checker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result

/**
 * The symptom checker's dialogue: a complaint starts a session, each answer brings the next
 * question, the final one the advice.
 */
interface SymptomCheckerInteractor {

    /**
     * Each step the server answers with; null when the dialogue is started over.
     */
    val onAnswerSharedFlow: MutableSharedFlow<Answer?>

    fun init(text: String): Flow<Answer>

    fun answer(sessionId: String, text: String): Flow<Answer>

    fun getRecommendations(sessionId: String): Flow<Result>

    fun sendContactToInsurance(sessionId: String): Flow<Boolean>
}
