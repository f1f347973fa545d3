/*
 * Request body with the free text of an order cancellation reason.
 */
package ru.velnevan.data.api.network.requests

data class PostAddOrderCancellationReasonRequestBody(
    val text: String
)
