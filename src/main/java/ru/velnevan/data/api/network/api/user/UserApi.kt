/*
 * Declares the Retrofit endpoints for a user's account: anonymous login, token refresh, profile
 * fields and email, orders with their results and PDFs, stored files, notifications, reviews and
 * second-opinion requests. Each method only builds a Call, and nothing is sent until the caller
 * executes or enqueues it. Every path is relative and resolves against the client's base URL, so
 * the same interface serves whichever host the client was built with. The client's converter
 * parses each response into the matching body type, and calls whose answer carries nothing needed
 * return EmptyResponseBody.
 */
package ru.velnevan.data.api.network.api.user

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostChangeEmailRequestBody
import ru.velnevan.data.api.network.requests.PostSecondOpinionRequestBody
import ru.velnevan.data.api.network.requests.PostUserAssistantIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesChatIdAttachRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesCreateRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesUpdateIdRequestBody
import ru.velnevan.data.api.network.requests.PostUserNotificationsRequestBody
import ru.velnevan.data.api.network.requests.PostUserOrdersIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserRefreshRequestBody
import ru.velnevan.data.api.network.requests.PostUserReviewCloseRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetUserFieldsResponseBody
import ru.velnevan.data.api.network.responses.GetUserFilesIdResponseBody
import ru.velnevan.data.api.network.responses.GetUserFilesResponseBody
import ru.velnevan.data.api.network.responses.GetUserFilesTypesResponseBody
import ru.velnevan.data.api.network.responses.GetUserNotificationsResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrderIdPdfResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrderIdResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersFinishedResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersIdResultResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersRecordCardResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersScheduledResponseBody
import ru.velnevan.data.api.network.responses.GetUserProfileResponseBody
import ru.velnevan.data.api.network.responses.GetUserReviewsResponseBody
import ru.velnevan.data.api.network.responses.PostUserAuthAnonymousResponseBody
import ru.velnevan.data.api.network.responses.PostUserRefreshResponseBody

interface UserApi {

    @POST("user/auth/anonymous")
    fun postUserAuthAnonymous(): Call<PostUserAuthAnonymousResponseBody>

    /**
     * The refresh token goes in the request body, not in a header.
     */
    @POST("user/refresh")
    fun postUserRefresh(@Body body: PostUserRefreshRequestBody): Call<PostUserRefreshResponseBody>

    @GET("user/fields")
    fun getUserFields(): Call<GetUserFieldsResponseBody>

    /**
     * The body is a raw Map<String, String>, so nothing checks the keys at compile time. Whatever
     * keys the caller puts in are sent as they are, and every value must already be a string.
     */
    @POST("user/fields")
    fun postUserFields(@Body body: Map<String, String>): Call<EmptyResponseBody>

    @GET("user/profile")
    fun getUserProfile(): Call<GetUserProfileResponseBody>

    /**
     * Unlike most paths here, this one has no user/ prefix. It is sent exactly as written,
     * relative to the base URL.
     */
    @POST("profile/email")
    fun postProfileEmail(@Body body: PostChangeEmailRequestBody): Call<EmptyResponseBody>

    /**
     * The chatId is written into the path as text, so 42 gives user/files/chat/42/attach. The
     * files to attach go in the body.
     */
    @POST("user/files/chat/{chatId}/attach")
    fun postUserFilesChatIdAttach(
        @Path("chatId") chatId: Long,
        @Body body: PostUserFilesChatIdAttachRequestBody
    ): Call<EmptyResponseBody>

    @POST("user/orders/{id}/review")
    fun postUserOrdersIdReview(
        @Path("id") orderId: Long,
        @Body body: PostUserOrdersIdReviewRequestBody
    ): Call<EmptyResponseBody>

    @GET("user/orders")
    fun getUserOrders(
        @Query("status") status: String?,
        @Query("medcardId") medcardId: Long?
    ): Call<GetUserOrdersResponseBody>

    /**
     * This path uses the singular order, unlike the orders prefix of the result and list
     * endpoints. Each path string is used exactly as written.
     */
    @GET("user/order/{id}")
    fun getUserOrderId(@Path("id") id: Long): Call<GetUserOrderIdResponseBody>

    @GET("user/orders/{id}/result")
    fun getUserOrdersIdResult(@Path("id") id: Long): Call<GetUserOrdersIdResultResponseBody>

    /**
     * The PDF arrives as a converted body type, not as a raw stream.
     */
    @GET("user/order/{id}/pdf")
    fun getUserOrderIdPdf(@Path("id") orderId: Long): Call<GetUserOrderIdPdfResponseBody>

    @GET("user/orders/record-card")
    fun getUserOrdersRecordCard(): Call<GetUserOrdersRecordCardResponseBody>

    /**
     * A POST with no body: only the order id in the path is sent.
     */
    @POST("user/orders/record-card/{orderId}/view")
    fun postUserOrdersRecordCardOrderIdView(
        @Path("orderId") orderId: Long
    ): Call<EmptyResponseBody>

    @GET("user/files")
    fun getUserFiles(): Call<GetUserFilesResponseBody>

    @GET("user/files/{id}")
    fun getUserFilesId(@Path("id") id: Long): Call<GetUserFilesIdResponseBody>

    @GET("user/files/types")
    fun getUserFilesTypes(): Call<GetUserFilesTypesResponseBody>

    /**
     * Updates use POST with the id in the path, and the new values go in the body.
     */
    @POST("user/files/update/{id}")
    fun postUserFilesUpdateId(
        @Path("id") id: Long,
        @Body body: PostUserFilesUpdateIdRequestBody
    ): Call<EmptyResponseBody>

    @POST("user/files/create")
    fun postUserFilesCreate(@Body body: PostUserFilesCreateRequestBody): Call<EmptyResponseBody>

    /**
     * The only DELETE here. The id follows the delete segment, so 5 gives user/files/delete/5.
     */
    @DELETE("user/files/delete/{id}")
    fun deleteUserFilesDeleteId(@Path("id") id: Long): Call<EmptyResponseBody>

    @GET("user/notifications")
    fun getUserNotifications(): Call<GetUserNotificationsResponseBody>

    /**
     * This has the same path as getUserNotifications, so only the HTTP method tells the two apart.
     */
    @POST("user/notifications")
    fun postUserNotifications(
        @Body body: PostUserNotificationsRequestBody
    ): Call<EmptyResponseBody>

    @GET("user/reviews")
    fun getUserReviews(): Call<GetUserReviewsResponseBody>

    @POST("user/review/close")
    fun postUserReviewClose(@Body body: PostUserReviewCloseRequestBody): Call<EmptyResponseBody>

    @POST("user/assistant/{id}/review")
    fun postUserAssistantIdReview(
        @Path("id") id: Long,
        @Body body: PostUserAssistantIdReviewRequestBody
    ): Call<EmptyResponseBody>

    @GET("user/orders/scheduled")
    fun getUserOrdersScheduled(): Call<GetUserOrdersScheduledResponseBody>

    @GET("user/orders/finished")
    fun getUserOrdersFinished(): Call<GetUserOrdersFinishedResponseBody>

    /**
     * Like profile/email, this path has no user/ prefix.
     */
    @POST("second-opinion")
    fun postSecondOpinion(@Body body: PostSecondOpinionRequestBody): Call<EmptyResponseBody>
}
