package ru.velnevan.data.api.network.requests

/**
 * Request body with the first text of a symptom checker session.
 */
data class SymptomCheckerInitRequestBody(
    val text: String
)
