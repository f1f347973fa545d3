/*
 * Retrofit calls for telecheckups, which are organised into steps. The telecheckup lists and one
 * telecheckup's steps are keyed by a telecheckup id. Every later call is keyed by a step id under
 * telecheckups/steps/{stepId}. These cover the research step (laboratory list and choice), the
 * questionnaire (questions in two versions, and answers) and the consultation step (order list,
 * creating and confirming an order, choosing a doctor, doctor list). Each method returns a Call
 * that has not been executed.
 */
package ru.velnevan.data.api.network.api.telecheckup

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdResearchRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupIdStepsResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsCompletedResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdConsultationDoctorListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdConsultationOrderListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdResearchResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationDoctorDoctorIdResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationOrderResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsResearchLaboratoryListResponseBody

interface TelecheckupApi {

    /**
     * The active list and the completed list are separate parameterless GETs.
     */
    @GET("telecheckups")
    fun getTelecheckups(): Call<GetTelecheckupsResponseBody>

    @GET("telecheckups/completed")
    fun getTelecheckupsCompleted(): Call<GetTelecheckupsCompletedResponseBody>

    /**
     * Uses the singular telecheckup/ prefix with the telecheckup id, for example
     * telecheckup/15/steps. The calls below take a stepId instead.
     */
    @GET("telecheckup/{id}/steps")
    fun getTelecheckupIdSteps(
        @Path("id") telecheckupId: Long
    ): Call<GetTelecheckupIdStepsResponseBody>

    /**
     * Fetches laboratories with a POST rather than a GET, carrying only the step id in the path
     * and no body.
     */
    @POST("telecheckups/steps/{stepId}/research/laboratory-list")
    fun postTelecheckupsStepsResearchLaboratoryList(
        @Path("stepId") stepId: Long
    ): Call<PostTelecheckupsStepsResearchLaboratoryListResponseBody>

    /**
     * The POST and the GET share the path telecheckups/steps/{stepId}/research. The POST sends a
     * body and returns an empty body type, while the GET reads the step's research info.
     */
    @POST("telecheckups/steps/{stepId}/research")
    fun postTelecheckupsStepsResearch(
        @Path("stepId") stepId: Long,
        @Body body: PostTelecheckupsStepsIdResearchRequestBody
    ): Call<EmptyResponseBody>

    @GET("telecheckups/steps/{stepId}/research")
    fun getTelecheckupsStepsIdResearch(
        @Path("stepId") stepId: Long
    ): Call<GetTelecheckupsStepsIdResearchResponseBody>

    @GET("telecheckups/steps/{stepId}/questionnaire/question-list")
    fun getTelecheckupsStepsIdQuestionnaireQuestionList(
        @Path("stepId") stepId: Long
    ): Call<GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody>

    /**
     * This is the question-list path with a trailing v2 segment and its own response type, so the
     * two versions are parsed into different models.
     */
    @GET("telecheckups/steps/{stepId}/questionnaire/question-list/v2")
    fun getTelecheckupsStepsIdQuestionnaireQuestionListV2(
        @Path("stepId") stepId: Long
    ): Call<GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody>

    @GET("telecheckups/steps/{stepId}/consultation/order-list")
    fun getTelecheckupsStepsIdConsultationOrderList(
        @Path("stepId") stepId: Long
    ): Call<GetTelecheckupsStepsIdConsultationOrderListResponseBody>

    /**
     * Answers are posted to question-list/answers under the same step and return an empty body
     * type.
     */
    @POST("telecheckups/steps/{stepId}/questionnaire/question-list/answers")
    fun postTelecheckupsStepsIdQuestionnaireQuestionListAnswers(
        @Path("stepId") stepId: Long,
        @Body body: PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
    ): Call<EmptyResponseBody>

    /**
     * The order and order/confirm calls take the same step id but separate body types. The data
     * source exposes createOrder and loadOrderInfo, both of which take a step id and a basket.
     */
    @POST("telecheckups/steps/{stepId}/consultation/order")
    fun postTelecheckupsStepsIdConsultationOrder(
        @Path("stepId") stepId: Long,
        @Body body: PostTelecheckupsStepsIdConsultationOrderRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationOrderResponseBody>

    @POST("telecheckups/steps/{stepId}/consultation/order/confirm")
    fun postTelecheckupsStepsIdConsultationOrderConfirm(
        @Path("stepId") stepId: Long,
        @Body body: PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody>

    /**
     * Has two path placeholders, for example telecheckups/steps/3/consultation/doctor/9 for step 3
     * and doctor 9, plus a request body.
     */
    @POST("telecheckups/steps/{stepId}/consultation/doctor/{doctorId}")
    fun postTelecheckupsStepsIdConsultationDoctorDoctorId(
        @Path("stepId") stepId: Long,
        @Path("doctorId") doctorId: Long,
        @Body body: PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationDoctorDoctorIdResponseBody>

    /**
     * The doctor list for a step, fetched by a GET with only the step id.
     */
    @GET("telecheckups/steps/{stepId}/consultation/doctor-list")
    fun getTelecheckupsStepsIdConsultationDoctorList(
        @Path("stepId") stepId: Long
    ): Call<GetTelecheckupsStepsIdConsultationDoctorListResponseBody>
}
