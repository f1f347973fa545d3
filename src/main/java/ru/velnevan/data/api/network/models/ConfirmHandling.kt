package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * A request for a doctor's appointment that the chat assistant put together.
 */
data class ConfirmHandling(
    val specializationId: Long? = null,
    val clinicId: Long? = null,
    val doctor: String? = null,
    val date: String? = null,
    val timeFrom: String? = null,
    val timeTo: String? = null
) : Serializable
