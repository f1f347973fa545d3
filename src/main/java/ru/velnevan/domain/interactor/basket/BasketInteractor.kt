package ru.velnevan.domain.interactor.basket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

/**
 * The basket of a consultation being booked, and the order made from it.
 */
interface BasketInteractor {

    /**
     * Emitted after an order was made from the basket.
     */
    val onOrderCreateSharedFlow: MutableSharedFlow<Unit>

    fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentType: Long
    ): Flow<BasketInfo>

    fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): Flow<BasketInfo>

    fun createOrderBasketAutoPay(): Flow<CreateOrder>

    fun createOrderBasketPay(orderId: String): Flow<CreateOrder>

    fun clearBasket(): Flow<Boolean>
}
