package ru.velnevan.data.api.network.models

/**
 * A medical specialization.
 */
data class Specialization(
    val id: Long = 0,
    val name: String? = null,
    val icon: String? = null,
    val description: String? = null,
    val price: String? = null
)
