package ru.velnevan.data.api.network.models

/**
 * A consultation step: the specialization to see and the orders made at this step.
 */
data class TelecheckupConsultationsStepInfo(
    val specializationId: Long? = null,
    val specializationName: String? = null,
    val description: String? = null,
    val consultations: List<Consultation>? = null
)
