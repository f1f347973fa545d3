/*
 * Carries one consultation's conclusion, together with its doctor, slot, recommendations,
 * suggested specialists and attached files. The three lists default to null. Inside this class,
 * Doctor means the nested class with a photo and fio.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * The doctor's conclusion after a finished consultation.
 */
data class ConsultationResults(
    val id: Long = 0,
    val doctor: Doctor = Doctor(),
    val specialization: Specialization = Specialization(),
    val slot: Slot = Slot(),
    val conclusion: String? = null,
    val recommendations: List<Recommendation>? = null,
    val specialists: List<Specialization>? = null,
    val files: List<FileMetadata>? = null
) {
    data class Doctor(
        val photo: String? = null,
        val fio: String? = null
    )

    /**
     * Used both for the consultation's own specialization and for each entry of specialists.
     */
    data class Specialization(
        val id: Long? = null,
        val name: String = ""
    )

    /**
     * Only the date and the start time are kept.
     */
    data class Slot(
        val date: LocalDate = LocalDate(),
        val timeFrom: LocalTime = LocalTime.MIDNIGHT
    )

    data class Recommendation(
        val id: Long? = null,
        val title: String? = null,
        val comment: String? = null
    )
}
