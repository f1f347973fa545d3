/*
 * Implements OrdersDataSource by running each OrdersApi call through executeWithResponse from
 * RetrofitDataSource. Five of the methods unwrap the response: on success they return its data,
 * and on failure or null data they throw a plain Exception with no message, so callers cannot tell
 * the two cases apart. addCancellationReason is the only one that returns a Boolean from
 * checkForSuccess instead of throwing.
 */
package ru.velnevan.data.api.network.api.orders

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.requests.PostAddOrderCancellationReasonRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersCancelRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponRequestBody

class OrdersDataSourceImpl(private val ordersApi: OrdersApi) : OrdersDataSource, RetrofitDataSource {
    /**
     * A null orderId reaches the confirm-info request with the orderId query parameter left out.
     */
    override fun getBasket(orderId: String?): OrderInfo {
        executeWithResponse {
            ordersApi.getOrdersConfirmInfo(orderId)
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }

    override fun cancelAppointment(orderId: Long): ConsultationCancel {
        executeWithResponse {
            // Cancelling sends only the id, wrapped in PostOrdersCancelRequestBody.
            ordersApi.postCancelOrder(
                PostOrdersCancelRequestBody(orderId)
            )
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }

    override fun loadAppointmentCancellationReasonsFromServer(): List<AppointmentCancellationReason> {
        executeWithResponse {
            ordersApi.getAppointmentCancellationReasons()
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }

    override fun addCancellationReason(orderId: Long, text: String?): Boolean {
        return executeWithResponse {
            ordersApi.postAddOrderCancellationReason(
                orderId, PostAddOrderCancellationReasonRequestBody(text ?: "")
            )
        }.checkForSuccess()
    }

    override fun checkPromoCodeForOrder(code: String): DiscountCoupon {
        executeWithResponse {
            // This only validates the code; acceptPromoCodeToBasket posts it to the endpoint that
            // applies it.
            ordersApi.postOrdersDiscountCouponCheck(
                PostOrdersDiscountCouponCheckRequestBody(code)
            )
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }

    override fun acceptPromoCodeToBasket(promoCode: String): Discount {
        executeWithResponse {
            ordersApi.postOrdersDiscountCoupon(
                PostOrdersDiscountCouponRequestBody(promoCode)
            )
        }.run {
            if (success) {
                return data ?: throw Exception()
            } else {
                throw Exception()
            }
        }
    }
}
