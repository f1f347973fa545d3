package ru.velnevan.data.api.network.models

/**
 * The chat with the assistant of the current user.
 */
data class ChatAssistant(
    val chatId: Long? = null,
    val orderId: Long? = null,
    val name: String? = null,
    val photo: String? = null
)
