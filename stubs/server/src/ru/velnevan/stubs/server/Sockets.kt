// Stand-in for the app's backend, for tests and local runs: the live sockets (RFC 6455 WebSockets,
// text frames only) of the chats and of the call rooms' signalling, on a port of their own.
package ru.velnevan.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * ws://127.0.0.1:[port]/chat/{chatId}?token=… (a token from chat/token): the app sends
 * {"type":"message","uniqueId","message"} and {"type":"typing"}; every message stored in the chat is
 * sent to its sockets as {"type":"message","data":<the message>}, typing to the other sockets. The
 * user's live events go to all the user's chat sockets as {"type":"event","event":{"type","orderId"}}.
 *
 * ws://127.0.0.1:[port]/telemed/ws: the call room's signalling. After {"cmd":"register","roomid",
 * "clientid"} the app sends {"cmd":"send","msg":"<json>"}; the doctor's side, played here, answers
 * an offer with an answer and a candidate, each as {"msg":"<json>","error":""}.
 */
class SocketServer(private val server: StubServer) {

    private class Client(val socket: Socket) {
        var chatId: Long? = null
        var account: Account? = null
        var roomId: String? = null

        @Synchronized
        fun send(text: String, opcode: Int = OP_TEXT) = runCatching {
            val payload = text.toByteArray(Charsets.UTF_8)
            val out = socket.getOutputStream()
            out.write(0x80 or opcode)
            when {
                payload.size < 126 -> out.write(payload.size)
                payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xFF) }
                else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xFF).toInt()) }
            }
            out.write(payload)
            out.flush()
        }
    }

    private val serverSocket = ServerSocket(0, 50, InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)))
    private val clients = CopyOnWriteArrayList<Client>()

    val port: Int get() = serverSocket.localPort

    val baseUrl: String get() = "ws://127.0.0.1:$port/"

    fun start() {
        thread(isDaemon = true, name = "stub-sockets") {
            while (!serverSocket.isClosed) {
                val socket = runCatching { serverSocket.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    fun stop() {
        serverSocket.close()
        clients.forEach { runCatching { it.socket.close() } }
    }

    /** Sends a message stored in [chatId] to the chat's sockets. */
    fun chatMessage(chatId: Long, message: JsonObject) {
        val event = obj("type" to "message", "data" to message)
        clients.filter { it.chatId == chatId }.forEach { it.send(server.gson.toJson(event)) }
    }

    /** The doctor's side, played by a test: calls the user of the consultation [orderId]; tells how many sockets it reached. */
    fun ring(orderId: Long): Int = userEvent(orderId, "TYPE_INCOMING_CALL")

    /** The doctor's side, played by a test: hangs up the call of the consultation [orderId], ringing or answered. */
    fun hangUp(orderId: Long) {
        userEvent(orderId, "TYPE_CANCEL_INCOMING_CALL")
        signal("room-$orderId", obj("type" to "bye"))
    }

    private fun userEvent(orderId: Long, type: String): Int {
        val account = synchronized(server.state) { server.state.orders[orderId]?.account } ?: return 0
        val text = server.gson.toJson(obj("type" to "event", "event" to obj("type" to type, "orderId" to orderId)))
        return clients.filter { it.account === account }.count { it.send(text).isSuccess }
    }

    private fun signal(roomId: String, command: JsonObject) {
        val text = server.gson.toJson(obj("msg" to server.gson.toJson(command), "error" to ""))
        clients.filter { it.roomId == roomId }.forEach { it.send(text) }
    }

    private fun serve(socket: Socket) {
        val client = Client(socket)
        try {
            val input = socket.getInputStream()
            // Only the request target and Sec-WebSocket-Key are read. RFC 6455 has a server answer
            // a handshake that lacks GET, Upgrade, Connection or Sec-WebSocket-Version 13 with an
            // error such as 400 Bad Request, but this stub checks none of these headers, and when
            // the key is missing it closes the socket without sending any response.
            val head = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
            val target = head.firstOrNull()?.split(" ")?.getOrNull(1) ?: return
            val key = head.firstNotNullOfOrNull { line ->
                line.substringAfter(":", "").trim().takeIf { line.lowercase().startsWith("sec-websocket-key:") }
            } ?: return
            val path = target.substringBefore('?').trim('/')
            val query = Request.parseQuery(target.substringAfter('?', ""))
            if (path.startsWith("chat/")) {
                val chatId = path.removePrefix("chat/").toLongOrNull()
                val token = query["token"]?.firstOrNull()?.let { URLDecoder.decode(it, "UTF-8") }
                val access = synchronized(server.state) { server.state.chatTokens[token] }
                if (chatId == null || access == null || access.second != chatId) return refuse(socket)
                client.chatId = chatId
                client.account = access.first
            } else if (path != "telemed/ws") return refuse(socket)
            val accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).toByteArray())
            )
            socket.getOutputStream().write(
                ("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                    "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray()
            )
            clients += client
            StubServer.log("socket /$path open")
            while (true) {
                val (opcode, text) = readFrame(input) ?: break
                when (opcode) {
                    OP_TEXT -> runCatching { onText(client, text) }.onFailure { StubServer.log("socket /$path: $it") }
                    OP_PING -> client.send(text, OP_PONG)
                    OP_CLOSE -> { client.send("", OP_CLOSE); break }
                }
            }
        } catch (e: Exception) {
            StubServer.log("socket closed: $e")
        } finally {
            clients -= client
            runCatching { socket.close() }
        }
    }

    private fun onText(client: Client, text: String) {
        val json = JsonParser.parseString(text).asJsonObject
        val chatId = client.chatId
        if (chatId != null) {
            when (json.str("type")) {
                "message" -> synchronized(server.state) {
                    val account = server.state.chatTokens.values.first { it.second == chatId }.first
                    server.addChatMessage(chatId, account, json.str("message"), null, json.str("uniqueId"))
                }
                "typing" -> clients.filter { it.chatId == chatId && it !== client }.forEach { it.send(text) }
            }
            return
        }
        when (json.str("cmd")) {
            "register" -> {
                val roomId = json.str("roomid") ?: return
                val orderId = roomId.removePrefix("room-").toLongOrNull()
                if (orderId != null && synchronized(server.state) { orderId in server.state.orders }) client.roomId = roomId
                else client.send(server.gson.toJson(obj("msg" to "", "error" to "Unknown room $roomId")))
            }
            "send" -> {
                val roomId = client.roomId ?: return
                val command = JsonParser.parseString(json.str("msg") ?: return).asJsonObject
                when (command.str("type")) {
                    "offer" -> {
                        val answer = answerTo(command.str("sdp") ?: "")
                        signal(roomId, obj("type" to "answer", "sdp" to answer))
                        val mid = answer.lines().firstOrNull { it.startsWith("a=mid:") }?.removePrefix("a=mid:")?.trim() ?: "0"
                        signal(roomId, obj("type" to "candidate", "label" to 0, "id" to mid,
                            "candidate" to "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host generation 0"))
                    }
                    "bye" -> synchronized(server.state) {
                        roomId.removePrefix("room-").toLongOrNull()?.let { server.state.orders[it] }
                            ?.json?.addProperty("callEndedAt", nowDateTime())
                    }
                }
            }
        }
    }

    /** The doctor's answer: the offer's media sections, accepted as they are. */
    private fun answerTo(offer: String): String {
        val body = offer.lines().map { it.trim() }.filter {
            it.startsWith("m=") || it.startsWith("c=") || it.startsWith("a=mid:") || it.startsWith("a=rtpmap:") || it == "a=rtcp-mux"
        }.flatMap { if (it.startsWith("a=mid:")) listOf(it, "a=setup:active", "a=sendrecv") else listOf(it) }
        val mids = body.filter { it.startsWith("a=mid:") }.joinToString(" ") { it.removePrefix("a=mid:") }
        return (listOf("v=0", "o=- ${server.state.nextId()} 1 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE $mids") + body)
            .joinToString("\r\n", postfix = "\r\n")
    }

    private fun refuse(socket: Socket) {
        socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".toByteArray())
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (line.isEmpty()) null else line.toString()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    /** One frame, unmasked: its opcode and text; null at the end of the stream. */
    private fun readFrame(input: InputStream): Pair<Int, String>? {
        // The FIN and reserved bits are ignored, so each fragment is handled alone, and
        // continuation frames (opcode 0) reach the caller's when and are dropped. Unmasked frames
        // are also accepted, whereas RFC 6455 has a server close the connection when a client
        // frame is not masked.
        val b0 = input.read()
        val b1 = input.read()
        if (b0 < 0 || b1 < 0) return null
        var length = (b1 and 0x7F).toLong()
        if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
        else if (length == 127L) length = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or input.read().toLong() }
        val mask = if (b1 and 0x80 != 0) input.readNBytes(4) else null
        val payload = input.readNBytes(length.toInt())
        if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        return (b0 and 0x0F) to String(payload, Charsets.UTF_8)
    }

    companion object {
        private const val WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
        private const val OP_TEXT = 1
        private const val OP_CLOSE = 8
        private const val OP_PING = 9
        private const val OP_PONG = 10
    }
}
