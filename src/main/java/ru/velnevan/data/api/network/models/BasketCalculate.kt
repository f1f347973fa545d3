package ru.velnevan.data.api.network.models

/**
 * The price of the analyses basket at one laboratory.
 */
data class BasketCalculate(
    val laboratoryId: Long? = null,
    val price: Int? = null,
    val priceFormat: String? = null,
    val items: List<Analysis>? = null
)
