/*
 * Request body with the id whose analyzes payment data is confirmed.
 */
package ru.velnevan.data.api.network.requests

data class PostAnalyzesPaymentConfirmDataRequestBody(
    val id: Long
)
