package ru.velnevan.domain.interactor.chat

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.ChatMessage

/**
 * A chat with a doctor or the assistant: its history and its live socket.
 */
interface ChatInteractor {

    /**
     * The chat's messages: the history first, then the whole list again on each message the
     * socket brings. The socket stays open while the flow is collected.
     */
    fun getMessages(chatId: Long): Flow<List<ChatMessage>>

    /**
     * Emits a chat id when the other side of that chat is typing.
     */
    val opponentTyping: SharedFlow<Long>

    /**
     * Sends over the open socket of the chat; false when the chat is not open.
     */
    fun sendMessage(chatId: Long, text: String): Boolean

    fun sendTyping(chatId: Long)

    fun sendFile(chatId: Long, file: File): Flow<Boolean>

    fun sendMyFiles(chatId: Long, filesIds: List<Long>): Flow<Boolean>
}
