package ru.velnevan.data.api.network.requests

/**
 * Checks a coupon for a product; here the card and the medcard list are required.
 */
data class PostShopProductsDiscountCouponCheckRequestBody(
    val productId: Long,
    val bankCardId: Long,
    val code: String,
    val emcIdList: List<Long>
)
