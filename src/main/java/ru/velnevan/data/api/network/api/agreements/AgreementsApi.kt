/*
 * Retrofit description of the advertising agreement, read with GET and written with POST on the
 * same relative path.
 */
package ru.velnevan.data.api.network.api.agreements

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostAgreementsAdvertisingRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAgreementsAdvertisingResponseBody

interface AgreementsApi {

    /**
     * Returns an unexecuted Call; the caller must run it, for example through
     * RetrofitDataSource.executeWithResponse.
     */
    @GET("agreements/advertising")
    fun getAgreementsAdvertising(): Call<GetAgreementsAdvertisingResponseBody>

    /**
     * Uses the same path as the GET. The reply type is EmptyResponseBody, so no agreement data
     * comes back.
     */
    @POST("agreements/advertising")
    fun postAgreementsAdvertising(
        @Body body: PostAgreementsAdvertisingRequestBody
    ): Call<EmptyResponseBody>
}
