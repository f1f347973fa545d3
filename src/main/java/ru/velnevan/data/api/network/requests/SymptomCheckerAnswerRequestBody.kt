package ru.velnevan.data.api.network.requests

/**
 * Sends one answer text within an existing symptom checker session.
 */
data class SymptomCheckerAnswerRequestBody(
    val sessionId: String,
    val text: String
)
