package ru.velnevan.data.api.network.models

/**
 * A country of phone numbers: code like "+7", mask of the rest of the number.
 */
data class Country(
    val id: Long = 0,
    val name: String? = null,
    val code: String? = null,
    val mask: String? = null,
    val flag: String? = null
)
