package ru.velnevan.data.api.network.requests

/**
 * Asks to send a session's contact to insurance, given the session id.
 */
data class SymptomCheckerSendContactToInsuranceRequestBody(
    val sessionId: String
)
