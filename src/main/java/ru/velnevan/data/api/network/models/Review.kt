package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

/**
 * A finished consultation the user has not rated yet.
 */
data class Review(
    val orderId: Long = 0,
    val doctorName: String? = null,
    val doctorPhoto: String? = null,
    val specialization: String? = null,
    val date: LocalDate? = null
)
