/*
 * Declares the Retrofit endpoints for order confirmation info, cancellation, cancellation reasons
 * and discount coupons. Each method only builds a Call. OrdersDataSourceImpl runs that Call
 * through executeWithResponse and turns the result into a model or an exception.
 */
package ru.velnevan.data.api.network.api.orders

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostAddOrderCancellationReasonRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersCancelRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAppointmentCancellationReasonsBody
import ru.velnevan.data.api.network.responses.GetOrdersConfirmInfoResponseBody
import ru.velnevan.data.api.network.responses.PostCancelOrderResponseBody
import ru.velnevan.data.api.network.responses.PostOrdersDiscountCouponCheckResponseBody
import ru.velnevan.data.api.network.responses.PostOrdersDiscountCouponResponseBody

interface OrdersApi {

    @GET("orders/confirm-info")
    fun getOrdersConfirmInfo(
        @Query("orderId") orderId: String? = null
    ): Call<GetOrdersConfirmInfoResponseBody>

    @GET("orders/cancel-reason-list")
    fun getAppointmentCancellationReasons(): Call<GetAppointmentCancellationReasonsBody>

    /**
     * orderId fills the {id} path segment, the reason text travels in the body, and the reply
     * carries no payload.
     */
    @POST("orders/{id}/cancel-reason")
    fun postAddOrderCancellationReason(
        @Path("id") orderId: Long,
        @Body body: PostAddOrderCancellationReasonRequestBody
    ): Call<EmptyResponseBody>

    /**
     * Validates a coupon code without applying it; applying it is done by postOrdersDiscountCoupon
     * below.
     */
    @POST("orders/discount-coupon/check")
    fun postOrdersDiscountCouponCheck(
        @Body body: PostOrdersDiscountCouponCheckRequestBody
    ): Call<PostOrdersDiscountCouponCheckResponseBody>

    @POST("orders/discount-coupon")
    fun postOrdersDiscountCoupon(
        @Body body: PostOrdersDiscountCouponRequestBody
    ): Call<PostOrdersDiscountCouponResponseBody>


    /**
     * Unlike the cancel-reason endpoint, this one carries the order id in the body, not in the
     * path.
     */
    @POST("orders/cancel")
    fun postCancelOrder(
        @Body body: PostOrdersCancelRequestBody
    ): Call<PostCancelOrderResponseBody>
}
