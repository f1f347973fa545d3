package ru.velnevan.data.api.network.models

import org.joda.time.LocalTime

/**
 * A free slot of a doctor on one day.
 */
data class AppointmentSlot(
    val id: Long = 0,
    val timeFrom: LocalTime? = null,
    val timeTo: LocalTime? = null,
    val price: String? = null
)
