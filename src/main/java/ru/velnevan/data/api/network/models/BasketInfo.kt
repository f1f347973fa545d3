package ru.velnevan.data.api.network.models

/**
 * The basket after a slot was put in it.
 */
data class BasketInfo(
    val orderId: Long? = null,
    val priceDiscount: Int? = null,
    val isFree: Boolean? = null
)
