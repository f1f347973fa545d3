/*
 * Declares the telecheckup flow: list telecheckups, open one's steps, then act on a step by its id
 * through questionnaires, laboratories, doctors and orders. In TelecheckupInteractorImpl, sending
 * answers, choosing a laboratory and creating an order signal onStepSharedFlow.
 */
package ru.velnevan.domain.interactor.telecheckup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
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

/**
 * Telecheckups of the user and their steps.
 */
interface TelecheckupInteractor {

    /**
     * Emitted when a step of a telecheckup was passed.
     */
    val onStepSharedFlow: MutableSharedFlow<Unit>

    fun getTelechackups(): Flow<List<Telecheckup>>

    fun getCompletedTelechackups(): Flow<List<Telecheckup>>

    fun getTelecheckupSteps(telecheckupId: Long): Flow<List<TelecheckupStep>>

    fun getQuestionnaire(stepId: Long): Flow<TelecheckupQuestionaire>

    /**
     * TelecheckupInteractorImpl signals onStepSharedFlow only when this returns true.
     */
    fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Flow<Boolean>

    fun getConsultationsStepInfo(stepId: Long): Flow<TelecheckupConsultationsStepInfo>

    fun getResearchStepInfo(stepId: Long): Flow<TelecheckupResearchStepInfo>

    /**
     * Lists the laboratories to choose from at a step; the chosen id goes to selectLaboratory.
     */
    fun getLaboratoriesForTelecheckup(stepId: Long): Flow<List<Laboratory>>

    /**
     * Choosing the laboratory passes the research step.
     */
    fun selectLaboratory(stepId: Long, laboratoryId: Long): Flow<Boolean>

    fun getDoctorsForTelecheckup(stepId: Long): Flow<List<Doctor>>

    /**
     * Takes the same step id and basket as createOrder but only reads the order info.
     */
    fun getOrderInfo(stepId: Long, basket: TelecheckupBasket): Flow<OrderInfo>

    /**
     * TelecheckupInteractorImpl signals onStepSharedFlow whenever the order call returns, without
     * checking the result.
     */
    fun createOrder(stepId: Long, basket: TelecheckupBasket): Flow<CreateOrder>
}
