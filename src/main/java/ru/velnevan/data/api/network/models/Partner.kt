package ru.velnevan.data.api.network.models

/**
 * A clinic network (partner) the user may belong to; current is the chosen one.
 */
data class Partner(
    val id: Long = 0,
    val name: String = "",
    val logo: String? = null,
    val current: Boolean = false
)
