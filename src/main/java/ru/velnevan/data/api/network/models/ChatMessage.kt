package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

/**
 * A chat message as the chat shows it. userType is "client" or "service"; a reply's message reads
 * "d-<realMessageId>[answer]<text>". status is the delivery state of the user's own messages.
 */
data class ChatMessage(
    val id: Long? = null,
    val realMessageId: String? = null,
    val userId: Long? = null,
    val userType: String? = null,
    val name: String? = null,
    val userPhoto: String? = null,
    val message: String? = null,
    val serviceMessage: String? = null,
    val serviceData: Map<String, String>? = null,
    val dateInsert: LocalDateTime? = null,
    var file: ChatFile? = null,
    var status: Status = Status.UNKNOWN
) {
    enum class Status {
        UNKNOWN,
        SENDING,
        RECEIVED,
        READ,
        FAILED
    }
}
