/*
 * Declares the Retrofit endpoints for the analyses catalogue, the laboratories map, the basket,
 * payment and orders. Each method returns an unexecuted Call typed to its response body, so no
 * request is sent until the Call is run. AnalyzesDataSourceImpl runs these calls and unwraps their
 * bodies into models. Paths have no leading slash, so they resolve against the Retrofit base URL.
 */
package ru.velnevan.data.api.network.api.analyzes

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.AnalyzeRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesBasketCalculateRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentConfirmDataRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentRequestBody
import ru.velnevan.data.api.network.responses.DeleteAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesBasketShortResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesGroupsResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesIdResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesLaboratoriesMapResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesOrderIdResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesBasketCalculateResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesPaymentConfirmDataResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesPaymentResponseBody

interface AnalyzesApi {

    @GET("analyzes")
    fun getAnalyzes(
        @Query("group-id") groupId: Long? = null,
        @Query("query") title: String? = null
    ): Call<GetAnalyzesResponseBody>

    @GET("analyzes-groups")
    fun getAnalyzesGroups(): Call<GetAnalyzesGroupsResponseBody>

    /**
     * The id is placed into the path, so id 42 requests analyzes/42.
     */
    @GET("analyzes/{id}")
    fun getAnalyzesId(@Path("id") id: Long): Call<GetAnalyzesIdResponseBody>

    /**
     * The four coordinates describe the map rectangle by its top-left and bottom-right corners and
     * are sent as strings. Any null coordinate is dropped from the query, so a partial rectangle
     * or no rectangle at all can be sent.
     */
    @GET("analyzes/laboratories/map")
    fun getAnalyzesLaboratoriesMap(
        @Query("bottomRightLatitude") bottomRightLatitude: String? = null,
        @Query("bottomRightLongitude") bottomRightLongitude: String? = null,
        @Query("topLeftLatitude") topLeftLatitude: String? = null,
        @Query("topLeftLongitude") topLeftLongitude: String? = null
    ): Call<GetAnalyzesLaboratoriesMapResponseBody>

    /**
     * The order id is placed into the path in the same way as for analyzes/{id}.
     */
    @GET("analyzes/order/{id}")
    fun getAnalyzesOrderId(
        @Path("id") id: Long
    ): Call<GetAnalyzesOrderIdResponseBody>

    @GET("analyzes/basket")
    fun getAnalyzesBasket(): Call<GetAnalyzesBasketResponseBody>

    /**
     * The short basket variant has its own response type but the same envelope shape as the full
     * basket.
     */
    @GET("analyzes/basket-short")
    fun getAnalyzesBasketShort(): Call<GetAnalyzesBasketShortResponseBody>


    /**
     * The data source builds this body from a single id, as it does for the payment and calculate
     * bodies below.
     */
    @POST("analyzes/payment/confirm-data")
    fun postAnalyzesPaymentConfirmData(
        @Body body: PostAnalyzesPaymentConfirmDataRequestBody
    ): Call<PostAnalyzesPaymentConfirmDataResponseBody>

    @POST("analyzes/payment")
    fun postAnalyzesPayment(
        @Body body: PostAnalyzesPaymentRequestBody
    ): Call<PostAnalyzesPaymentResponseBody>

    @POST("analyzes/basket/calculate")
    fun postAnalyzesBasketCalculate(
        @Body body: PostAnalyzesBasketCalculateRequestBody
    ): Call<PostAnalyzesBasketCalculateResponseBody>

    /**
     * Adding to the basket and removing from it use the same AnalyzeRequestBody carrying one
     * analysis id.
     */
    @POST("analyzes/basket")
    fun postAnalyzesBasket(@Body body: AnalyzeRequestBody): Call<PostAnalyzesBasketResponseBody>


    @HTTP(method = "DELETE", path = "analyzes/basket", hasBody = true)
    fun deleteAnalyzesBasket(
        @Body body: AnalyzeRequestBody
    ): Call<DeleteAnalyzesBasketResponseBody>
}
