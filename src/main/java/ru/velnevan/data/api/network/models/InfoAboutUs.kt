package ru.velnevan.data.api.network.models

/**
 * The "about us" page: title and html text.
 */
data class InfoAboutUs(
    val title: String? = null,
    val text: String? = null
)
