/*
 * Forwards the basket, promo code and cancellation calls to OrdersDataSource in cold flows, one
 * request per collection. cancelAppointment also announces each cancellation on
 * onConsultationCanceledSharedFlow.
 */
package ru.velnevan.domain.interactor.orders

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.orders.OrdersDataSource
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.Discount
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

class OrdersInteractorImpl(
    private val ordersDataSource: OrdersDataSource
) : OrdersInteractor {

    /**
     * It has no replay and no buffer, so emit waits for the current subscribers, and the event is
     * lost when there are none.
     */
    override val onConsultationCanceledSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getBasket(orderId: String?): Flow<OrderInfo> = flow {
        emit(ordersDataSource.getBasket(orderId))
    }

    override fun checkPromoCodeForOrder(code: String): Flow<DiscountCoupon> = flow {
        emit(ordersDataSource.checkPromoCodeForOrder(code))
    }

    override fun acceptPromoCodeToBasket(code: String): Flow<Discount> = flow {
        emit(ordersDataSource.acceptPromoCodeToBasket(code))
    }

    override fun cancelAppointment(orderId: Long): Flow<ConsultationCancel> = flow {
        val result = ordersDataSource.cancelAppointment(orderId)
        // The event fires whenever cancelAppointment returns, whatever the ConsultationCancel
        // contains. A thrown exception skips it. It goes out before the caller receives the
        // result.
        onConsultationCanceledSharedFlow.emit(Unit)
        emit(result)
    }

    override fun getAppointmentCancellationReasons(): Flow<List<AppointmentCancellationReason>> = flow {
        emit(ordersDataSource.loadAppointmentCancellationReasonsFromServer())
    }

    /**
     * text may be null and is forwarded as given.
     */
    override fun addCancellationReason(orderId: Long, text: String?): Flow<Boolean> = flow {
        emit(ordersDataSource.addCancellationReason(orderId, text))
    }
}
