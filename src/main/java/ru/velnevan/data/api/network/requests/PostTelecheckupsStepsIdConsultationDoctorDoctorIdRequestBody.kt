package ru.velnevan.data.api.network.requests

/**
 * Doctors query of a telecheckup consultation step; the reception type is optional.
 */
data class PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody(
    val specializationId: Long,
    val receptionTypeId: Long?
)
