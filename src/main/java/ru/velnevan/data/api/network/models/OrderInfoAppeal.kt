package ru.velnevan.data.api.network.models

/**
 * What an appeal for an appointment is about, before the user confirms it.
 */
data class OrderInfoAppeal(
    val specialization: String? = null,
    val doctor: String? = null,
    val clinic: String? = null,
    val clinicIcon: String? = null,
    val address: String? = null,
    val date: String? = null,
    val time: String? = null,
    val medcard: String? = null,
    val price: String? = null,
    val receptionType: String? = null
)
