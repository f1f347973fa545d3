/*
 * Order review body: an estimate, the review text and an optional connectionReview score.
 */
package ru.velnevan.data.api.network.requests

data class PostUserOrdersIdReviewRequestBody(
    val estimate: Int,
    val review: String,
    val connectionReview: Int?
)
