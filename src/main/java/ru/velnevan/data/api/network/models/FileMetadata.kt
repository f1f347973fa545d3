package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

/**
 * A file stored on the server; size is in bytes.
 */
data class FileMetadata(
    val id: Long = 0,
    val title: String = "",
    val url: String = "",
    val mime: String? = null,
    val descriptionFile: String? = null,
    val uploadedAt: LocalDate = LocalDate(),
    val size: Long = 0,
    val type: FileType? = null
)
