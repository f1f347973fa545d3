/*
 * Declares the telecheckup operations. These list active and completed telecheckups and load a
 * telecheckup's steps. The remaining work is keyed by step id and covers the research,
 * questionnaire and consultation steps: choosing a laboratory, sending answers, building an order
 * or order info from a basket, and loading doctors and doctor info.
 */
package ru.velnevan.data.api.network.api.telecheckup

import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.data.api.network.models.TelecheckupQuestionaire
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStep

interface TelecheckupDataSource {
    fun loadTelechackups(): List<Telecheckup>
    fun loadCompletedTelechackups(): List<Telecheckup>
    fun loadTelecheckupStepsFromServer(telecheckupId: Long): List<TelecheckupStep>
    fun getLaboratoriesForTelecheckup(stepId: Long): List<Laboratory>
    fun selectLaboratory(stepId: Long, laboratoryId: Long): Boolean
    fun getResearchStepInfo(stepId: Long): TelecheckupResearchStepInfo
    /**
     * There are two questionnaire loaders. This one returns a plain question list, while the V2
     * one returns a questionnaire model, matching the two question-list endpoints.
     */
    fun getQuestionnaireStepInfo(stepId: Long): List<TelecheckupQuestion>
    fun getQuestionnaireStepInfoV2(stepId: Long): TelecheckupQuestionaire
    fun getConsultationsStepInfo(stepId: Long): TelecheckupConsultationsStepInfo
    fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Boolean
    fun createOrder(stepId: Long, basket: TelecheckupBasket): CreateOrder
    fun loadOrderInfo(stepId: Long, basket: TelecheckupBasket): OrderInfo
    /**
     * Takes a doctor id, a specialization id and a step id, plus an optional reception type, and
     * returns a list of doctor info.
     */
    fun loadDoctorInfoForTelecheckup(
        doctorId: Long,
        specializationId: Long,
        stepId: Long,
        receptionTypeId: Long?
    ): List<DoctorInfo>
    fun loadDoctorsForTelecheckup(stepId: Long): List<Doctor>
}
