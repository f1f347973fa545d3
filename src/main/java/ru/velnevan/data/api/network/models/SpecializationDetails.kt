/*
 * A specialization with the appointment types offered for it; the list may be null.
 */
package ru.velnevan.data.api.network.models

data class SpecializationDetails(
    val id: Long = 0,
    val name: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val appointmentTypes: List<AppointmentType>? = null
)
