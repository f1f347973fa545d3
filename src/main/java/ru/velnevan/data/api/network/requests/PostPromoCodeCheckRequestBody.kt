/*
 * Request body with a promo code to check.
 */
package ru.velnevan.data.api.network.requests

data class PostPromoCodeCheckRequestBody(
    val code: String
)
