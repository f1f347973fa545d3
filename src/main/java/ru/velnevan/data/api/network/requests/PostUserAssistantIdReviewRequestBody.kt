/*
 * Assistant review body: a doctor id as a string, an estimate and an optional text.
 */
package ru.velnevan.data.api.network.requests

data class PostUserAssistantIdReviewRequestBody(
    val doctorId: String,
    val estimate: Int,
    val review: String?
)
