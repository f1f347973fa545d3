package ru.velnevan.domain.interactor.chat

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.joda.time.LocalDateTime
import ru.velnevan.data.api.network.api.chat.ChatDataSource
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.SendingMessage
import ru.velnevan.data.api.network.models.ServerEvent
import ru.velnevan.utils.logE

/**
 * The socket speaks JSON objects with a "type": the app sends {"type":"message","uniqueId","message"}
 * and {"type":"typing"}; the server sends {"type":"message","data":<ChatInfo>} for every stored
 * message of the chat (the user's own come back with their uniqueId as realMessageId) and
 * {"type":"typing"} when the other side types. The server's live events for the user, such as a
 * doctor's call, come as {"type":"event","event":<ServerEvent.Event>} and go to [onServerEvent].
 */
class ChatInteractorImpl(
    private val chatDataSource: ChatDataSource,
    private val userDataSource: UserDataSource,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val onServerEvent: (ServerEvent.Event?) -> Unit
) : ChatInteractor {

    private class Session(val socket: WebSocket, val messages: MutableList<ChatMessage>, val publish: () -> Unit)

    private val sessions = ConcurrentHashMap<Long, Session>()

    private val _opponentTyping = MutableSharedFlow<Long>(extraBufferCapacity = 8)
    override val opponentTyping: SharedFlow<Long> = _opponentTyping

    override fun getMessages(chatId: Long): Flow<List<ChatMessage>> = callbackFlow {
        val messages = chatDataSource.loadHistory(chatId, true, null, HISTORY_LIMIT).map { it.toChatMessage() }.toMutableList()
        val publish = { trySend(synchronized(messages) { messages.toList() }); Unit }
        val token = chatDataSource.loadChatToken(chatId)
        val request = Request.Builder().url("${token.url}?token=${token.token}").build()
        val socket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val event = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
                when (event.get("type")?.asString) {
                    TYPE_MESSAGE -> {
                        val message = gson.fromJson(event.get("data"), ChatInfo::class.java).toChatMessage()
                        synchronized(messages) {
                            // The echo of a message sent from here replaces its pending copy.
                            messages.removeAll { it.realMessageId == message.realMessageId }
                            messages.add(message)
                        }
                        publish()
                    }
                    TYPE_TYPING -> _opponentTyping.tryEmit(chatId)
                    TYPE_EVENT -> onServerEvent(gson.fromJson(event, ServerEvent::class.java).event)
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                logE(LOG_TAG, "Chat $chatId socket failed: $t")
                synchronized(messages) {
                    messages.replaceAll { if (it.status == ChatMessage.Status.SENDING) it.copy(status = ChatMessage.Status.FAILED) else it }
                }
                publish()
            }
        })
        // A second collector of the same chat (the call's unread mark) takes over sending; when it
        // stops, sending goes back to the session it took over from.
        val session = Session(socket, messages, publish)
        val previous = sessions.put(chatId, session)
        // The history shows, and with it the input, once a message can go out.
        publish()
        awaitClose {
            if (previous == null || !sessions.replace(chatId, session, previous)) sessions.remove(chatId, session)
            socket.close(NORMAL_CLOSURE, null)
        }
    }

    override fun sendMessage(chatId: Long, text: String): Boolean {
        val session = sessions[chatId] ?: return false
        val uniqueId = UUID.randomUUID().toString()
        synchronized(session.messages) {
            session.messages.add(
                ChatMessage(
                    realMessageId = uniqueId,
                    userType = USER_TYPE_CLIENT,
                    message = text,
                    dateInsert = LocalDateTime.now(),
                    status = ChatMessage.Status.SENDING
                )
            )
        }
        val sent = session.socket.send(gson.toJson(mapOf("type" to TYPE_MESSAGE, "uniqueId" to uniqueId, "message" to text)))
        if (!sent) synchronized(session.messages) {
            session.messages.replaceAll { if (it.realMessageId == uniqueId) it.copy(status = ChatMessage.Status.FAILED) else it }
        }
        session.publish()
        return sent
    }

    override fun sendTyping(chatId: Long) {
        sessions[chatId]?.socket?.send(gson.toJson(mapOf("type" to TYPE_TYPING)))
    }

    override fun sendFile(chatId: Long, file: File): Flow<Boolean> = flow {
        emit(chatDataSource.sendFileMessage(chatId, SendingMessage(UUID.randomUUID().toString(), SendingMessage.Data(file))))
    }

    override fun sendMyFiles(chatId: Long, filesIds: List<Long>): Flow<Boolean> = flow {
        emit(userDataSource.sendMyFiles(chatId, filesIds))
    }

    /**
     * Messages stored by the server count as received, read once the server says so.
     */
    private fun ChatInfo.toChatMessage() = ChatMessage(
        id = id,
        realMessageId = realMessageId,
        userId = userId,
        userType = userType,
        name = name,
        userPhoto = userPhoto,
        message = message,
        serviceMessage = serviceMessage,
        serviceData = serviceData,
        dateInsert = dateInsert,
        file = file,
        status = if (read) ChatMessage.Status.READ else ChatMessage.Status.RECEIVED
    )

    companion object {
        private const val LOG_TAG = "ChatInteractor"
        private const val HISTORY_LIMIT = 100
        private const val NORMAL_CLOSURE = 1000
        private const val TYPE_MESSAGE = "message"
        private const val TYPE_TYPING = "typing"
        private const val TYPE_EVENT = "event"
        private const val USER_TYPE_CLIENT = "client"
    }
}
