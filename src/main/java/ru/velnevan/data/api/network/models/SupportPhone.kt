/*
 * A support phone number with its name; both default to empty strings.
 */
package ru.velnevan.data.api.network.models

data class SupportPhone(
    val id: Long = 0,
    val phone: String = "",
    val name: String = ""
)
