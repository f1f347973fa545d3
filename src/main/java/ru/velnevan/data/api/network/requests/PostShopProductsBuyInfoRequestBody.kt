package ru.velnevan.data.api.network.requests

/**
 * Request body: a product id with an optional bank card and promo code for pricing.
 */
data class PostShopProductsBuyInfoRequestBody(
    val productId: Long,
    val bankCardId: Long?,
    val promoCode: String?
)
