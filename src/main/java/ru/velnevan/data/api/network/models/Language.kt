package ru.velnevan.data.api.network.models

/**
 * A language of the interface; code is the locale of its translations.
 */
data class Language(
    val code: String = "",
    val name: String? = null
)
