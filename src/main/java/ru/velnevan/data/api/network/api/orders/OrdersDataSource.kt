/*
 * Contract for order operations that OrdersDataSourceImpl fulfils over OrdersApi. It returns
 * unwrapped models instead of Retrofit calls, so callers never see Call or response wrappers.
 */
package ru.velnevan.data.api.network.api.orders

import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

interface OrdersDataSource {
    fun getBasket(orderId: String?): OrderInfo //получить инфу о заказе
    fun loadAppointmentCancellationReasonsFromServer(): List<AppointmentCancellationReason>
    fun cancelAppointment(orderId: Long): ConsultationCancel
    /**
     * Reports the outcome as a Boolean instead of a model, and accepts a null text.
     */
    fun addCancellationReason(orderId: Long, text: String?): Boolean
    fun checkPromoCodeForOrder(code: String): DiscountCoupon
    fun acceptPromoCodeToBasket(promoCode: String): Discount
}
