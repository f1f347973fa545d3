/*
 * Declares the basket steps as synchronous calls. Slots are added, an order is created by auto-pay
 * or by order id, and the basket is cleared.
 */
package ru.velnevan.data.api.network.api.basket

import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

interface BasketDataSource {
    /**
     * All three ids are required for a regular slot.
     */
    fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentTypeId: Long
    ): BasketInfo
    /**
     * medcardId may be null here, while specializationId is required.
     */
    fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): BasketInfo
    fun createOrderBasketAutoPay(): CreateOrder
    fun createOrderBasketPay(orderId: String): CreateOrder
    /**
     * Returns only a Boolean, with no basket data.
     */
    fun clearBasket(): Boolean
}
