/*
 * Declares the basket endpoints. Two POSTs add a slot or a duty slot, two GETs start payment, and
 * one POST clears the basket.
 */
package ru.velnevan.data.api.network.api.basket

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostBasketAddDutySlotRequestBody
import ru.velnevan.data.api.network.requests.PostBasketAddSlotRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetBasketAutoPayResponseBody
import ru.velnevan.data.api.network.responses.GetBasketPayResponseBody
import ru.velnevan.data.api.network.responses.PostBasketAddDutySlotResponseBody
import ru.velnevan.data.api.network.responses.PostBasketAddSlotResponseBody

interface BasketApi {

    /**
     * Adding a regular slot returns a typed body describing the result.
     */
    @POST("basket/add-slot")
    fun postBasketAddSlot(
        @Body body: PostBasketAddSlotRequestBody
    ): Call<PostBasketAddSlotResponseBody>

    /**
     * A separate path and body for the duty slot, also with a typed reply.
     */
    @POST("basket/add-duty-slot")
    fun postBasketAddDutySlot(
        @Body body: PostBasketAddDutySlotRequestBody
    ): Call<PostBasketAddDutySlotResponseBody>

    /**
     * Takes no order id, unlike basket/pay.
     */
    @GET("basket/auto-pay")
    fun getBasketAutoPay(): Call<GetBasketAutoPayResponseBody>

    /**
     * orderId goes in the query string, so an id of 42 gives basket/pay?orderId=42.
     */
    @GET("basket/pay")
    fun getBasketPay(@Query("orderId") orderId: String): Call<GetBasketPayResponseBody>

    @POST("basket/clean")
    fun postBasketClean(): Call<EmptyResponseBody>
}
