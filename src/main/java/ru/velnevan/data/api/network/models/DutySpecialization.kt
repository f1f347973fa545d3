package ru.velnevan.data.api.network.models

/**
 * A specialization with a doctor on duty, who answers without an appointment.
 */
data class DutySpecialization(
    val id: Long = 0,
    val name: String? = null,
    val icon: String? = null,
    val price: String? = null
)
