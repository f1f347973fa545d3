package ru.velnevan.data.api.network.models

/**
 * A document of a list; one with a url opens in the browser.
 */
data class DocumentShortInfo(
    val id: String = "",
    val title: String? = null,
    val url: String? = null
)
