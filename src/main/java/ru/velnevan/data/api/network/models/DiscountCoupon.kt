package ru.velnevan.data.api.network.models

/**
 * The answer to a promo code check.
 */
data class DiscountCoupon(
    val isValid: Boolean = false,
    val code: String? = null
)
