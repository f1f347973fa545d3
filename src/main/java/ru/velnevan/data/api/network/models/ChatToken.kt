package ru.velnevan.data.api.network.models

/**
 * Access to a chat's live channel: token for the socket at url.
 */
data class ChatToken(
    val token: String? = null,
    val url: String? = null
)
