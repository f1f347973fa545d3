package ru.velnevan.data.api.network.models

/**
 * A clinic on the map.
 */
data class Clinic(
    val id: Long = 0,
    val name: String? = null,
    val address: String? = null,
    val logo: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val workTime: String? = null
)
