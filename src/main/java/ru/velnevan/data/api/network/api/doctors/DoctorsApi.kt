/*
 * Declares the doctor endpoints. They cover two filtered searches, a doctor's details, reception
 * types, calendar dates, slots, a full-name list, reviews and an expert request. Path ids fill
 * {id}, optional filters are nullable query values, and every method returns an unexecuted Call.
 */
package ru.velnevan.data.api.network.api.doctors

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostDoctorsIdReceptionTypesRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsByFullNameResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsDoctorIdSlotsResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdCalendarResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdReviewResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsResponseBody
import ru.velnevan.data.api.network.responses.GetExpertDoctorsResponseBody
import ru.velnevan.data.api.network.responses.PostDoctorsIdReceptionTypesResponseBody

interface DoctorsApi {

    @GET("doctors")
    fun getDoctors(
        @Query("query") query: String?,
        @Query("specializationId") specializationId: Long?,
        @Query("appointmentId") appointmentId: Long?,
        @Query("clinicId") clinicId: Long?,
        @Query("priceFrom") priceFrom: Int?,
        @Query("priceTo") priceTo: Int?,
        @Query("date") date: String?,
        @Query("timeFrom") timeFrom: String?,
        @Query("timeTo") timeTo: String?,
        @Query("experienceFrom") experienceFrom: Long?,
        @Query("degrees") degrees: List<Long>?,
        @Query("categories") categories: List<Long>?
    ): Call<GetDoctorsResponseBody>

    /**
     * Uses the same filter set as getDoctors, sent to expert-doctors, with its own response type.
     */
    @GET("expert-doctors")
    fun getExpertDoctors(
        @Query("query") query: String?,
        @Query("specializationId") specializationId: Long?,
        @Query("appointmentId") appointmentId: Long?,
        @Query("clinicId") clinicId: Long?,
        @Query("priceFrom") priceFrom: Int?,
        @Query("priceTo") priceTo: Int?,
        @Query("date") date: String?,
        @Query("timeFrom") timeFrom: String?,
        @Query("timeTo") timeTo: String?,
        @Query("experienceFrom") experienceFrom: Long?,
        @Query("degrees") degrees: List<Long>?,
        @Query("categories") categories: List<Long>?
    ): Call<GetExpertDoctorsResponseBody>

    /**
     * specializationId is optional here but required by the calendar and slots endpoints.
     */
    @GET("doctors/{id}")
    fun getDoctorsId(
        @Path("id") id: Long,
        @Query("specializationId") specializationId: Long?
    ): Call<GetDoctorsIdResponseBody>

    /**
     * The path {id} is filled from doctorId, and the reception-type criteria go in the body.
     */
    @POST("doctors/{id}/reception-types")
    fun postDoctorsIdReceptionTypes(
        @Path("id") doctorId: Long,
        @Body body: PostDoctorsIdReceptionTypesRequestBody
    ): Call<PostDoctorsIdReceptionTypesResponseBody>

    /**
     * specializationId and appointmentTypeId are non-null, so they are always sent, while a null
     * clinicId or telecheckupStepId is omitted.
     */
    @GET("doctors/{id}/calendar")
    fun getDoctorsIdCalendar(
        @Path("id") doctorId: Long,
        @Query("specializationId") specializationId: Long,
        @Query("appointmentTypeId") appointmentTypeId: Long,
        @Query("clinicId") clinicId: Long?,
        @Query("telecheckupStepId") telecheckupStepId: Long?
    ): Call<GetDoctorsIdCalendarResponseBody>

    /**
     * date is passed as the caller's string, unchanged, and the other parameters follow the
     * calendar endpoint.
     */
    @GET("doctors/{id}/slots")
    fun getDoctorsDoctorIdSlots(
        @Path("id") doctorId: Long,
        @Query("date") date: String,
        @Query("specializationId") specializationId: Long,
        @Query("appointmentTypeId") appointmentTypeId: Long,
        @Query("clinicId") clinicId: Long?,
        @Query("telecheckupStepId") telecheckupStepId: Long?
    ): Call<GetDoctorsDoctorIdSlotsResponseBody>

    /**
     * A parameterless GET that returns the full-name list.
     */
    @GET("doctors/by-full-name")
    fun getDoctorsByFullName(): Call<GetDoctorsByFullNameResponseBody>

    /**
     * Reviews are keyed only by the doctor id in the path.
     */
    @GET("doctors/{id}/review")
    fun getDoctorsIdReview(@Path("id") doctorId: Long): Call<GetDoctorsIdReviewResponseBody>

    /**
     * Targets expert-request, not doctors. It is a POST with no body, and the reply is
     * EmptyResponseBody.
     */
    @POST("expert-request/{id}")
    fun postExpertRequest(@Path("id") id: Long): Call<EmptyResponseBody>
}
