/*
 * Runs the symptom checker dialogue against SymptomCheckerDataSource. init and answer publish each
 * server step on onAnswerSharedFlow before returning it, so both a subscriber and the caller see
 * it. Recommendations and the insurance request only return their results.
 */
package ru.velnevan.domain.interactor.symptom_checker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result

class SymptomCheckerInteractorImpl(
    private val symptomCheckerDataSource: SymptomCheckerDataSource
) : SymptomCheckerInteractor {

    /**
     * Only init and answer emit here, and they always emit non-null answers; nothing in this class
     * emits null.
     */
    override val onAnswerSharedFlow: MutableSharedFlow<Answer?> = MutableSharedFlow()

    override fun init(text: String): Flow<Answer> = flow {
        val answer = symptomCheckerDataSource.symptomCheckerInit(text)
        // Suspends until the current subscribers take the answer, so the caller's own emit comes
        // after the broadcast.
        onAnswerSharedFlow.emit(answer)
        emit(answer)
    }

    override fun answer(sessionId: String, text: String): Flow<Answer> = flow {
        val answer = symptomCheckerDataSource.symptomCheckerAnswer(sessionId, text)
        onAnswerSharedFlow.emit(answer)
        emit(answer)
    }

    override fun getRecommendations(sessionId: String): Flow<Result> = flow {
        emit(symptomCheckerDataSource.symptomCheckerRecommendations(sessionId))
    }

    override fun sendContactToInsurance(sessionId: String): Flow<Boolean> = flow {
        emit(symptomCheckerDataSource.symptomCheckerSendContactToInsurance(sessionId))
    }
}
