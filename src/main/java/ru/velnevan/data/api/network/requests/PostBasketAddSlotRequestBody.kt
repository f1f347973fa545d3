/*
 * Request body adding a chosen slot, specialization and appointment type to the basket.
 */
package ru.velnevan.data.api.network.requests

data class PostBasketAddSlotRequestBody(
    val slotId: Long,
    val specializationId: Long,
    val appointmentTypeId: Long
)
