/*
 * A support email address with its display name; both default to empty strings.
 */
package ru.velnevan.data.api.network.models

data class SupportMail(
    val id: Long = 0,
    val name: String = "",
    val email: String = ""
)
