/*
 * Wraps TelecheckupApi calls for the telecheckup flow. It lists active and completed telecheckups,
 * loads the steps of one telecheckup, and serves step-level calls keyed by stepId: laboratories
 * and research details for research steps, questions and answers for questionnaire steps, and
 * doctors and orders for consultation steps. Loaders throw a plain Exception when the response is
 * unsuccessful or has null data, and action calls return the Boolean from checkForSuccess. The
 * class keeps no state beyond the API, so ordering between steps is left to callers.
 */
package ru.velnevan.data.api.network.api.telecheckup

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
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
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdResearchRequestBody

internal class TelecheckupDataSourceImpl (
    private val telecheckupApi: TelecheckupApi
): TelecheckupDataSource, RetrofitDataSource {

    /**
     * Active telecheckups come from the general list endpoint. The completed ones below use a
     * separate endpoint with the same unwrapping.
     */
    override fun loadTelechackups(): List<Telecheckup> {
        val response = executeWithResponse {
            telecheckupApi.getTelecheckups()
        }
        // Success is checked first, so a response marked unsuccessful throws even when a payload
        // is present.
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadCompletedTelechackups(): List<Telecheckup> {
        val response = executeWithResponse {
            telecheckupApi.getTelecheckupsCompleted()
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadTelecheckupStepsFromServer(
        telecheckupId: Long
    ): List<TelecheckupStep> {
        val response = executeWithResponse {
            telecheckupApi.getTelecheckupIdSteps(
                telecheckupId = telecheckupId
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun getLaboratoriesForTelecheckup(
        stepId: Long
    ): List<Laboratory> {
        val response = executeWithResponse {
            // The laboratory list is fetched through the API's post-named call and keyed only by
            // stepId.
            telecheckupApi.postTelecheckupsStepsResearchLaboratoryList(
                stepId = stepId
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun selectLaboratory(
        stepId: Long,
        laboratoryId: Long
    ): Boolean {
        // The chosen laboratoryId travels in the request body, while stepId goes as the first
        // positional argument. A false result means the selection was not confirmed, and nothing
        // is thrown.
        return executeWithResponse {
            telecheckupApi.postTelecheckupsStepsResearch(
                stepId,
                body = PostTelecheckupsStepsIdResearchRequestBody(
                    laboratoryId
                )
            )
        }.checkForSuccess()
    }

    override fun getResearchStepInfo(
        stepId: Long
    ): TelecheckupResearchStepInfo {
        val response = executeWithResponse {
            telecheckupApi.getTelecheckupsStepsIdResearch(stepId)
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun getQuestionnaireStepInfo(
        stepId: Long
    ): List<TelecheckupQuestion> {
        val response = executeWithResponse {
            // The first questionnaire form returns a flat list of questions. The V2 method below
            // returns one TelecheckupQuestionaire object for the same stepId.
            telecheckupApi.getTelecheckupsStepsIdQuestionnaireQuestionList(stepId)
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun getQuestionnaireStepInfoV2(
        stepId: Long
    ): TelecheckupQuestionaire {
        val response = executeWithResponse {
            telecheckupApi.getTelecheckupsStepsIdQuestionnaireQuestionListV2(
                stepId
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun getConsultationsStepInfo(
        stepId: Long
    ): TelecheckupConsultationsStepInfo {
        val response = executeWithResponse {
            // The consultation step's details come back as one TelecheckupConsultationsStepInfo
            // object, not a list.
            telecheckupApi.getTelecheckupsStepsIdConsultationOrderList(
                stepId = stepId
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun sendAnswers(
        stepId: Long,
        answers: List<TelecheckupAnswer>
    ): Boolean {
        return executeWithResponse {
            // The answers list goes into the body unchanged, so an empty list is still sent, and
            // the outcome is whatever checkForSuccess reports.
            telecheckupApi.postTelecheckupsStepsIdQuestionnaireQuestionListAnswers(
                stepId = stepId,
                body = PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody(
                    answers = answers
                )
            )
        }.checkForSuccess()
    }

    override fun createOrder(
        stepId: Long,
        basket: TelecheckupBasket
    ): CreateOrder {
        val response = executeWithResponse {
            // Only specializationId, appointmentTypeId and slotId are copied from the basket into
            // the body. Any other basket data is not sent.
            telecheckupApi.postTelecheckupsStepsIdConsultationOrder(
                stepId = stepId,
                body = PostTelecheckupsStepsIdConsultationOrderRequestBody(
                    specializationId = basket.specializationId,
                    appointmentTypeId = basket.appointmentTypeId,
                    slotId = basket.slotId
                )
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadOrderInfo(
        stepId: Long,
        basket: TelecheckupBasket
    ): OrderInfo {
        val response = executeWithResponse {
            // This call sends the same three basket fields as createOrder, but to the confirm
            // endpoint, and it returns OrderInfo instead of CreateOrder.
            telecheckupApi.postTelecheckupsStepsIdConsultationOrderConfirm(
                stepId = stepId,
                body = PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody(
                    specializationId = basket.specializationId,
                    appointmentTypeId = basket.appointmentTypeId,
                    slotId = basket.slotId
                )
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadDoctorInfoForTelecheckup(
        doctorId: Long,
        specializationId: Long,
        stepId: Long,
        receptionTypeId: Long?
    ): List<DoctorInfo> {
        val response = executeWithResponse {
            // stepId and doctorId address the doctor, while specializationId and the nullable
            // receptionTypeId go in the body. A null receptionTypeId is passed on as null.
            telecheckupApi.postTelecheckupsStepsIdConsultationDoctorDoctorId(
                stepId = stepId,
                doctorId = doctorId,
                body = PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody(
                    specializationId = specializationId,
                    receptionTypeId = receptionTypeId
                )
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadDoctorsForTelecheckup(
        stepId: Long
    ): List<Doctor> {
        val response = executeWithResponse {
            // The doctor list for a consultation step needs only the stepId, which is passed by
            // position.
            telecheckupApi.getTelecheckupsStepsIdConsultationDoctorList(stepId)
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }
}
