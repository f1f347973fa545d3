/*
 * Request body with the id for the analyzes payment call.
 */
package ru.velnevan.data.api.network.requests

data class PostAnalyzesPaymentRequestBody(
    val id: Long
)
