/*
 * Passes basket operations through to BasketDataSource as single-value flows; the two
 * order-creating calls also signal onOrderCreateSharedFlow after the data source returns and
 * before the order is emitted downstream.
 */
package ru.velnevan.domain.interactor.basket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

class BasketInteractorImpl(
    private val basketDataSource: BasketDataSource
) : BasketInteractor {

    /**
     * Has no buffer, so emitting suspends the order flow until every current collector receives
     * the signal; with no collectors the signal is simply lost.
     */
    override val onOrderCreateSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentType: Long
    ): Flow<BasketInfo> = flow {
        emit(basketDataSource.addSlotAndSpecializationToBasket(slotId, specializationId, appointmentType))
    }

    override fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): Flow<BasketInfo> = flow {
        emit(basketDataSource.addDutySlotToBasket(medcardId, specializationId))
    }

    override fun createOrderBasketAutoPay(): Flow<CreateOrder> = flow {
        val order = basketDataSource.createOrderBasketAutoPay()
        // Signalled only after the data source returns, so a failed order creation throws first
        // and no collector hears of it.
        onOrderCreateSharedFlow.emit(Unit)
        emit(order)
    }

    override fun createOrderBasketPay(orderId: String): Flow<CreateOrder> = flow {
        val order = basketDataSource.createOrderBasketPay(orderId)
        onOrderCreateSharedFlow.emit(Unit)
        emit(order)
    }

    override fun clearBasket(): Flow<Boolean> = flow {
        emit(basketDataSource.clearBasket())
    }
}
