package ru.velnevan.data.api.network.models

/**
 * A reason for cancelling; a manual one asks the user for text.
 */
data class AppointmentCancellationReason(
    val id: Long = 0,
    val text: String? = null,
    val isManually: Boolean = false
)
