package ru.velnevan.data.api.network.models

/**
 * The slot chosen at a telecheckup's consultation step.
 */
data class TelecheckupBasket(
    val slotId: Long,
    val specializationId: Long,
    val appointmentTypeId: Long
)
