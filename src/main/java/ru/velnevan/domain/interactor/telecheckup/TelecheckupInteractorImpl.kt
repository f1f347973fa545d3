/*
 * Backs TelecheckupInteractor with TelecheckupDataSource through cold flows that make one request
 * per collection and emit its single result. Three calls move a telecheckup forward: sending
 * answers, choosing a laboratory and creating an order. Each signals onStepSharedFlow before
 * emitting, so subscribers hear of the passed step before the caller gets the result.
 */
package ru.velnevan.domain.interactor.telecheckup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSource
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.data.api.network.models.TelecheckupQuestionaire
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStep

class TelecheckupInteractorImpl(
    private val telecheckupDataSource: TelecheckupDataSource
) : TelecheckupInteractor {

    /**
     * Has no replay and no buffer. A signal sent while nobody collects is lost; while someone
     * collects, emit suspends until each subscriber takes it, which delays the caller's result.
     */
    override val onStepSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getTelechackups(): Flow<List<Telecheckup>> = flow {
        emit(telecheckupDataSource.loadTelechackups())
    }

    override fun getCompletedTelechackups(): Flow<List<Telecheckup>> = flow {
        emit(telecheckupDataSource.loadCompletedTelechackups())
    }

    override fun getTelecheckupSteps(telecheckupId: Long): Flow<List<TelecheckupStep>> = flow {
        // Nothing is cached, so collecting this again after onStepSharedFlow fires reloads the
        // steps from the server.
        emit(telecheckupDataSource.loadTelecheckupStepsFromServer(telecheckupId))
    }

    override fun getQuestionnaire(stepId: Long): Flow<TelecheckupQuestionaire> = flow {
        emit(telecheckupDataSource.getQuestionnaireStepInfoV2(stepId))
    }

    /**
     * Sent answers pass the questionnaire step.
     */
    override fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Flow<Boolean> = flow {
        val sent = telecheckupDataSource.sendAnswers(stepId, answers)
        // A false result means no signal is sent, but the false is still emitted to the caller.
        if (sent) onStepSharedFlow.emit(Unit)
        emit(sent)
    }

    override fun getConsultationsStepInfo(stepId: Long): Flow<TelecheckupConsultationsStepInfo> = flow {
        emit(telecheckupDataSource.getConsultationsStepInfo(stepId))
    }

    override fun getResearchStepInfo(stepId: Long): Flow<TelecheckupResearchStepInfo> = flow {
        emit(telecheckupDataSource.getResearchStepInfo(stepId))
    }

    override fun getLaboratoriesForTelecheckup(stepId: Long): Flow<List<Laboratory>> = flow {
        emit(telecheckupDataSource.getLaboratoriesForTelecheckup(stepId))
    }

    override fun selectLaboratory(stepId: Long, laboratoryId: Long): Flow<Boolean> = flow {
        val result = telecheckupDataSource.selectLaboratory(stepId, laboratoryId)
        // Follows the same rule as sendAnswers: only a true result signals a passed step.
        if (result) onStepSharedFlow.emit(Unit)
        emit(result)
    }

    override fun getDoctorsForTelecheckup(stepId: Long): Flow<List<Doctor>> = flow {
        emit(telecheckupDataSource.loadDoctorsForTelecheckup(stepId))
    }

    override fun getOrderInfo(stepId: Long, basket: TelecheckupBasket): Flow<OrderInfo> = flow {
        emit(telecheckupDataSource.loadOrderInfo(stepId, basket))
    }

    /**
     * An order made at a step passes the step.
     */
    override fun createOrder(stepId: Long, basket: TelecheckupBasket): Flow<CreateOrder> = flow {
        val order = telecheckupDataSource.createOrder(stepId, basket)
        // No success flag is checked on CreateOrder, so any returned order sends the signal. Only
        // an exception from the data source skips both the signal and the result.
        onStepSharedFlow.emit(Unit)
        emit(order)
    }
}
