package ru.velnevan.widgets.chat

object OutgoingMessage {

    /**
     * Delivery state of a message the user sent, shown by its status icons.
     */
    enum class Status {
        UNKNOWN,
        SENDING,
        SENT,
        READ,
        FAILED
    }
}
