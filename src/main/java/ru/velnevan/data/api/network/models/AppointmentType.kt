package ru.velnevan.data.api.network.models

/**
 * A kind of appointment within a specialization (first visit, repeated, …).
 */
data class AppointmentType(
    val id: Long = 0,
    val name: String? = null,
    val price: String? = null
)
