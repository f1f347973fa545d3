package ru.velnevan.data.api.network.requests

/**
 * Request body with the id of the order whose review is closed.
 */
data class PostUserReviewCloseRequestBody(
    val orderId: Long
)
