/*
 * A doctor review with a name, an integer estimation, a text and a date, all nullable.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

data class DoctorReview(
    val id: Long? = null,
    val name: String? = null,
    val estimation: Int? = null,
    val text: String? = null,
    val date: LocalDate? = null
)
