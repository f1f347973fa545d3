package ru.velnevan.data.api.network.models

/**
 * Prices after a promo code was applied to the basket.
 */
data class Discount(
    val newPrice: String? = null,
    val oldPrice: String? = null,
    val priceDiff: String? = null
)
