/*
 * Retrofit calls for promo codes. The check call posts a code and expects an empty body type. The
 * activate call posts a code and returns a typed activation response. Each Call stays inert until
 * it is executed.
 */
package ru.velnevan.data.api.network.api.promocode

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostPromoCodeActivateRequestBody
import ru.velnevan.data.api.network.requests.PostPromoCodeCheckRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostPromoCodeActivateResponseBody

interface PromoCodeApi {

    @POST("promo-code/check")
    fun postPromoCodeCheck(@Body body: PostPromoCodeCheckRequestBody): Call<EmptyResponseBody>

    @POST("promo-code/activate")
    fun postPromoCodeActivate(
        @Body body: PostPromoCodeActivateRequestBody
    ): Call<PostPromoCodeActivateResponseBody>
}
