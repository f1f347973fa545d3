package ru.velnevan.domain.interactor.orders

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

/**
 * Orders being paid or cancelled.
 */
interface OrdersInteractor {

    /**
     * Emitted after an order was cancelled.
     */
    val onConsultationCanceledSharedFlow: MutableSharedFlow<Unit>

    /**
     * The order orderId, or the basket when orderId is null.
     */
    fun getBasket(orderId: String?): Flow<OrderInfo>

    fun checkPromoCodeForOrder(code: String): Flow<DiscountCoupon>

    fun acceptPromoCodeToBasket(code: String): Flow<Discount>

    fun cancelAppointment(orderId: Long): Flow<ConsultationCancel>

    fun getAppointmentCancellationReasons(): Flow<List<AppointmentCancellationReason>>

    fun addCancellationReason(orderId: Long, text: String?): Flow<Boolean>
}
