package ru.velnevan.data.api.network.models

/**
 * Type of a push message or of a server event.
 */
enum class NotificationEventType {
    TYPE_ORDER_STARTED,
    TYPE_ORDER_ASSISTANT,
    TYPE_INCOMING_CALL,
    TYPE_CANCEL_INCOMING_CALL
}
