/*
 * Describes one order in a list: its type, status, slot date and times, doctor, specialization,
 * optional laboratory, and the medcard it belongs to. Inside this class, Doctor refers to the
 * nested class below, not the top-level Doctor of the package. The same holds for Emc. A
 * default-built instance has today's date and a 00:00–00:00 slot, because LocalDate() is evaluated
 * at construction time.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * An order of the user: a consultation, a clinic visit or a laboratory visit.
 */
data class Consultation(
    val id: Long = 0,
    val chatId: Long = 0,
    val type: ConsultationType? = null,
    val status: ConsultationStatus? = null,
    val slotDate: LocalDate = LocalDate(),
    val slotTimeFrom: LocalTime = LocalTime.MIDNIGHT,
    val slotTimeTo: LocalTime = LocalTime.MIDNIGHT,
    val color: String? = null,
    val doctorFake: Boolean = false,
    val doctor: Doctor = Doctor(),
    val slotSpecialization: Specialization = Specialization(),
    val laboratory: Laboratory? = null,
    val emc: Emc = Emc()
) {
    /**
     * Only the id, full name and photo are kept.
     */
    data class Doctor(
        val id: Long = 0,
        val fullName: String? = null,
        val photo: String? = null
    )

    data class Specialization(
        val id: Long = 0,
        val name: String = ""
    )

    /**
     * Every field is nullable, and the laboratory property itself defaults to null.
     */
    data class Laboratory(
        val id: Long? = null,
        val name: String? = null,
        val address: String? = null,
        val icon: String? = null,
        val workingTime: String? = null
    )

    data class Emc(
        val id: Long = 0,
        val name: String? = null,
        val lastName: String? = null,
        val middleName: String? = null,
        val photo: String? = null
    )
}
