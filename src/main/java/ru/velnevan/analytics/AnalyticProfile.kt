/*
 * Holds a user's identity, contact and demographic fields, all nullable and read-only, so a
 * profile can be handed to an analytics subservice's postProfile.
 */
package ru.velnevan.analytics

import org.joda.time.LocalDate

class AnalyticProfile(
    val id: String? = null,
    val name: String? = null,
    val secondName: String? = null,
    val middleName: String? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val birthday: LocalDate? = null,
    val age: Int? = null,
    val gender: Long? = null,
    val partnerId: String? = null
)
