/*
 * Assistant doctor confirmation body; every field is nullable, and timeTo is declared before
 * timeFrom.
 */
package ru.velnevan.data.api.network.requests

data class PostAssistantConfirmationRequestDoctorRequestBody(
    val specializationId: Long?,
    val clinicId: Long?,
    val doctor: String?,
    val date: String?,
    val timeTo: String?,
    val timeFrom: String?
)
