package ru.velnevan.data.api.network.models

/**
 * The result of an activated promo code: a message and, for a product code, the product.
 */
data class PromoCodeActivate(
    val message: String? = null,
    val productId: Long? = null,
    val orderId: Long? = null
)
