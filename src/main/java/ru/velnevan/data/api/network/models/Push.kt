package ru.velnevan.data.api.network.models

/**
 * The data of a push message.
 */
data class Push(
    val type: NotificationEventType? = null,
    val orderId: Long? = null
)
