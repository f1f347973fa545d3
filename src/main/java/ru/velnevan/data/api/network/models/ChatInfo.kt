package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

/**
 * A message of a chat's history as the server sends it.
 */
data class ChatInfo(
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
    val read: Boolean = false,
    val file: ChatFile? = null
)
