package ru.velnevan.data.api.network.models

/**
 * A kind of the user's files (an analysis, a conclusion, …) as the server lists them.
 */
data class FileType(
    val id: Long? = null,
    val code: String = "",
    val title: String = ""
)
