package ru.velnevan.data.api.network.models

/**
 * The analyses the user has put in the basket.
 */
data class AnalyzesBasket(
    val items: List<Analysis>? = null,
    val totalPrice: Int? = null,
    val totalPriceFormat: String? = null
)
