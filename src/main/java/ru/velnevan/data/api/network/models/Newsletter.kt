package ru.velnevan.data.api.network.models

/**
 * The user's consent to advertising mail.
 */
data class Newsletter(
    val isEnable: Boolean = false
)
