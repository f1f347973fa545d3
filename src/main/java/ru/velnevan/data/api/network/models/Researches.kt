package ru.velnevan.data.api.network.models

/**
 * An analysis of a laboratory order.
 */
data class Researches(
    val id: Long? = null,
    val name: String? = null
)
