package ru.velnevan.data.api.network.models

/**
 * A message of the server's live channel.
 */
data class ServerEvent(
    val event: Event? = null
) {
    data class Event(
        val type: NotificationEventType? = null,
        val orderId: Long? = null
    )
}
