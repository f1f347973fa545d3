package ru.velnevan.data.api.network.models

/**
 * Channel of a consultation; value is the code the server uses.
 */
enum class CommunicationType(val value: String) {
    CHAT("chat"),
    VIDEO("video")
}
