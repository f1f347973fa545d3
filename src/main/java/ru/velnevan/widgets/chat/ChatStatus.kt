package ru.velnevan.widgets.chat

/**
 * The opponent's status line in the chat toolbar; a null color takes the palette's default.
 */
data class ChatStatus(
    val text: String?,
    val color: Int?,
    val writing: Boolean
)
