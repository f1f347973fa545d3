package ru.velnevan.data.api.network.models

/**
 * A document's content: html to read, or content as a base64 PDF.
 */
data class Document(
    val title: String? = null,
    val html: String? = null,
    val content: String? = null
)
