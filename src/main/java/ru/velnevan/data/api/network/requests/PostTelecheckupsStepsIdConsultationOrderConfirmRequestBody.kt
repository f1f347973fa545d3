package ru.velnevan.data.api.network.requests

/**
 * Confirms a telecheckup consultation order for a specialization, appointment type and slot.
 */
data class PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody(
    val specializationId: Long,
    val appointmentTypeId: Long,
    val slotId: Long
)
