package ru.velnevan.data.api.network.models

/**
 * A PDF to save: its file title and its base64 content.
 */
data class DocumentPdf(
    val title: String,
    val content: String
)
