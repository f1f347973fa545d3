/*
 * doctorId defaults to 0 and isFavorite to false; every other field is nullable. estimation is a
 * Float, while experience is an Int.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * A doctor of a search result, with the nearest free slot.
 */
data class Doctor(
    val doctorId: Long = 0,
    val fullName: String? = null,
    val photo: String? = null,
    val specializationId: Long? = null,
    val specializationName: String? = null,
    val estimation: Float? = null,
    val experience: Int? = null,
    val isFavorite: Boolean = false,
    val receptionTypes: List<ReceptionType>? = null,
    val nextSlot: NextSlot? = null
) {
    /**
     * The price here is display text rather than a number. The reception type comes as both an id
     * and a name, and every field is nullable.
     */
    data class NextSlot(
        val slotDate: LocalDate? = null,
        val slotTimeFrom: LocalTime? = null,
        val price: String? = null,
        val receptionTypeId: Long? = null,
        val receptionTypeName: String? = null
    )
}
