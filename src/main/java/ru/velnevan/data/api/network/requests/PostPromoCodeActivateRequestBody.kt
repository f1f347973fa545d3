/*
 * Request body with a promo code to activate.
 */
package ru.velnevan.data.api.network.requests

data class PostPromoCodeActivateRequestBody(
    val code: String
)
