/*
 * Request body with the id used for the analyzes basket calculation.
 */
package ru.velnevan.data.api.network.requests

data class PostAnalyzesBasketCalculateRequestBody(
    val id: Long
)
