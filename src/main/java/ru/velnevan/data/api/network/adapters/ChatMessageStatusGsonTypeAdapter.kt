/*
 * Reads and writes ChatMessage.Status by constant name, and an unrecognized name reads as UNKNOWN.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ChatMessage

class ChatMessageStatusGsonTypeAdapter : EnumGsonTypeAdapter<ChatMessage.Status>(
    ChatMessage.Status.values(),
    ChatMessage.Status.UNKNOWN
)
