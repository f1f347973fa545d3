/*
 * Request body with a promo code to apply as an order's discount coupon.
 */
package ru.velnevan.data.api.network.requests

data class PostOrdersDiscountCouponRequestBody(
    val promoCode: String
)
