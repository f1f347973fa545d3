package ru.velnevan.data.api.network.models

/**
 * How an order is paid: the card and the total.
 */
data class Pay(
    val icon: String? = null,
    val cardType: String? = null,
    val cardNumber: String? = null,
    val totalPriceFormat: String? = null
)
