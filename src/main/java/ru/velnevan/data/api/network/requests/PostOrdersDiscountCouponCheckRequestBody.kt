/*
 * Request body with a discount coupon code to check for an order.
 */
package ru.velnevan.data.api.network.requests

data class PostOrdersDiscountCouponCheckRequestBody(
    val code: String
)
