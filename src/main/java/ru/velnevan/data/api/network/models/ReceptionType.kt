package ru.velnevan.data.api.network.models

/**
 * A way of receiving patients: online, in a clinic, at home. id 2 is a visit to the clinic.
 */
data class ReceptionType(
    val id: Long = 0,
    val name: String? = null,
    val description: String? = null,
    val icon: String? = null
)
