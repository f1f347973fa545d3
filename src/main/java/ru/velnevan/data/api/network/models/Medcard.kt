package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

/**
 * An electronic medical card (emc) of the user or of a dependant. genderId 2 is female.
 */
data class Medcard(
    val id: Long = 0,
    val photo: String? = null,
    val name: String? = null,
    val lastName: String? = null,
    val middleName: String? = null,
    val birthday: LocalDate? = null,
    val genderId: Long? = null,
    val isAdult: Boolean = true,
    val current: Boolean = false,
    val isLockConsultations: Boolean = false,
    val relationship: Relationship = Relationship()
)
