package ru.velnevan.data.api.network.models

/**
 * Filter of the user's consultations; value goes to the status query.
 */
enum class ConsultationParam(val value: String) {
    PARAM_FILLED("filled")
}
