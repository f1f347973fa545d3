package ru.velnevan.widgets.chat

/**
 * The message quoted in the answer panel above the input.
 */
data class AnswerMessage(
    val id: String,
    val nameUser: String,
    val text: String
)
