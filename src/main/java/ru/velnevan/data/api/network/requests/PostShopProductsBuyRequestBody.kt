package ru.velnevan.data.api.network.requests

/**
 * Buys a product; the card, the promo code and the medcard ids may all be null.
 */
data class PostShopProductsBuyRequestBody(
    val productId: Long,
    val bankCardId: Long?,
    val promoCode: String?,
    val emcIdList: List<Long>?
)
