/*
 * Returned when an order is created: its id, agreement document id, doctor name, slot and clinic.
 * Every field defaults to null.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * A created order; documentPublicId is the agreement to accept before the consultation.
 */
data class CreateOrder(
    val orderId: Long? = null,
    val documentPublicId: String? = null,
    val doctor: String? = null,
    val slot: Slot? = null,
    val clinic: Clinic? = null
) {
    /**
     * Holds only the date and start time, and both are nullable.
     */
    data class Slot(
        val slotDate: LocalDate? = null,
        val slotTimeFrom: LocalTime? = null
    )

    /**
     * The coordinates are nullable Doubles, alongside the clinic's name and address.
     */
    data class Clinic(
        val name: String? = null,
        val address: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null
    )
}
