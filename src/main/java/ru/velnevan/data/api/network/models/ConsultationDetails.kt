/*
 * Holds one order in full: its channel, its duty, assistant and payment flags, and its doctor,
 * medcard, slot and clinic. The nested objects default to empty instances rather than null,
 * although most fields inside them are nullable. The slot's date defaults to the day the object is
 * built, and its times default to midnight.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * One order of the user in full. slot.receptionTypeId 2 is a visit to the clinic.
 */
data class ConsultationDetails(
    val id: Long = 0,
    val chatId: Long = 0,
    val status: ConsultationStatus? = null,
    val channel: Channel? = null,
    val specializationId: Long = 0,
    val specializationName: String = "",
    val isDuty: Boolean = false,
    val isAssistant: Boolean = false,
    val isPaid: Boolean = false,
    val doctorFake: Boolean = false,
    val canRepeatOrder: Boolean? = null,
    val canNotClosed: Boolean = false,
    val doctor: Doctor = Doctor(),
    val emc: Emc = Emc(),
    val slot: Slot = Slot(),
    val clinic: Clinic = Clinic()
) {
    /**
     * Unlike CommunicationType, this enum carries no server code; only the constant names exist.
     */
    enum class Channel {
        CHAT,
        VIDEO
    }

    data class Doctor(
        val id: Long = 0,
        val firstName: String? = null,
        val middleName: String? = null,
        val lastName: String? = null,
        val photo: String? = null,
        val experience: Int? = null,
        val isFavorite: Boolean = false
    )

    data class Emc(
        val id: Long = 0,
        val name: String? = null,
        val lastName: String? = null
    )

    /**
     * receptionTypeId defaults to 0, not to the 2 that marks a clinic visit. isFree is nullable,
     * so an unknown value stays distinct from false.
     */
    data class Slot(
        val slotDate: LocalDate = LocalDate(),
        val slotTimeFrom: LocalTime = LocalTime.MIDNIGHT,
        val slotTimeTo: LocalTime = LocalTime.MIDNIGHT,
        val price: String? = null,
        val isFree: Boolean? = null,
        val receptionTypeId: Long = 0
    )

    /**
     * Holds only a name and an address, unlike the top-level Clinic with its coordinates and work
     * time.
     */
    data class Clinic(
        val name: String? = null,
        val address: String? = null
    )
}
