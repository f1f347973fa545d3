/*
 * Declares chat history loading, token loading and file sending as synchronous calls that return
 * models or a Boolean.
 */
package ru.velnevan.data.api.network.api.chat

import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.SendingMessage

interface ChatDataSource {
    /**
     * messageIdFrom may be null, and limit caps the page size.
     */
    fun loadHistory(
        chatId: Long,
        active: Boolean,
        messageIdFrom: String?,
        limit: Int
    ): List<ChatInfo>
    fun loadChatToken(chatId: Long): ChatToken
    /**
     * Returns only a Boolean, with no sent-message data.
     */
    fun sendFileMessage(chatId: Long, message: SendingMessage): Boolean
}
