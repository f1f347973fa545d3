package ru.velnevan.data.api.network.models

/**
 * A row of a chat's action list, as the server sends it.
 */
data class DialogItem(
    val id: Long? = null,
    val code: String? = null,
    val title: String? = null,
    val textColor: Int? = null,
    val select: Boolean = false,
    val isLast: Boolean = false,
    val isHeader: Boolean = false
)
