package ru.velnevan.data.api.network.requests

/**
 * Creates a telecheckup consultation order from a specialization, appointment type and slot.
 */
data class PostTelecheckupsStepsIdConsultationOrderRequestBody(
    val specializationId: Long,
    val appointmentTypeId: Long,
    val slotId: Long
)
