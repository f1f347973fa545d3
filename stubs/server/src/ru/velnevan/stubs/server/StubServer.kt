// Stand-in for the app's backend, for tests and local runs: the HTTP server, its routing and the
// hooks a test uses (SMS codes, payment, token expiry).
package ru.velnevan.stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The backend replacement. It listens on 127.0.0.1:[port] (0 takes any free port) and serves every
 * endpoint under the path prefix "/api/", so the app's Retrofit base URL is [baseUrl]
 * (http://127.0.0.1:PORT/api/). Catalogues come from [dataFile] (by default the system property
 * stub.data, else stubs/server/data.json); everything else lives in [state],
 * in memory, and is lost at [stop].
 *
 * Each answer is {"success": true, "data": ...}; an error is a non-2xx status with
 * {"success": false, "data": {"error": {"message": ..., "code": ...}}}. Every route but the app log-in
 * and the health check needs the app token in the "token" header; user routes also need a user token
 * in "User-Token".
 */
class StubServer(port: Int = 0, dataFile: File = defaultDataFile()) {

    val gson: Gson = GsonBuilder().create()
    val catalog = Catalog(JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject)
    val state = State(catalog)

    private val routes = mutableListOf<Route>()

    /** The chat and call-signalling sockets. */
    val sockets = SocketServer(this)
    private val executor: ExecutorService = Executors.newFixedThreadPool(4)
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.executor = executor
        authRoutes()
        userRoutes()
        medcardRoutes()
        bookingRoutes()
        shopRoutes()
        analysesRoutes()
        consultationRoutes()
        contentRoutes()
    }

    val port: Int get() = server.address.port

    /** The URL the app's Retrofit base URL points at; it ends with "/". */
    val baseUrl: String get() = "http://127.0.0.1:$port$PREFIX"

    fun start(): StubServer = apply {
        server.start()
        sockets.start()
    }

    fun stop() {
        server.stop(0)
        sockets.stop()
        executor.shutdownNow()
    }

    /**
     * Adds an endpoint. [pattern] is relative to the base URL, with {name} for path parameters
     * ("doctors/{id}/slots"). The handler's result is sent as the envelope's data.
     */
    fun route(method: String, pattern: String, access: Access = Access.USER, handler: (Request) -> Any?) {
        routes += Route(method, pattern, access, handler)
    }

    /** A new version of the app is out: the update check answers that an older one needs updating. */
    fun releaseAppVersion(version: String) = synchronized(state) { state.latestAppVersion = version }

    /** The last code sent to [phone] by SMS or call, as a test would read it off the phone. */
    fun lastSmsCode(phone: String): String? = synchronized(state) { state.smsCodes[normalizePhone(phone)] }

    /** The billing service's confirmation: only a test marks an order paid. */
    fun markOrderPaid(orderId: Long): Boolean = synchronized(state) {
        state.markPaid(orderId).also { paid ->
            val order = state.orders[orderId]
            if (paid && order != null) {
                order.json.long("chatId")?.let { addChatMessage(it, null, "Оплата заказа №$orderId получена", null, null) }
                state.notify(order.account, "Оплата получена", "Заказ №$orderId оплачен", orderId = orderId)
            }
        }
    }

    /** The doctor's side, played by a test: writes the conclusion of a consultation. */
    fun writeConclusion(orderId: Long, conclusion: String): Boolean = synchronized(state) {
        val order = state.orders[orderId] ?: return false
        order.json.addProperty("conclusion", conclusion)
        order.json.long("chatId")?.let { addChatMessage(it, null, "Врач написал заключение", null, null) }
        true
    }

    /** The doctor's side, played by a test: starts the consultation, which goes on until the conclusion. */
    fun startConsultation(orderId: Long): Boolean = synchronized(state) {
        val order = state.orders[orderId] ?: return false
        order.json.addProperty("startedAt", nowDateTime())
        true
    }

    /** The doctor's side, played by a test: ends a started consultation before any conclusion. */
    fun endConsultation(orderId: Long): Boolean = synchronized(state) {
        val order = state.orders[orderId] ?: return false
        order.json.addProperty("endedAt", nowDateTime())
        true
    }

    /** The doctor's side, played by a test: writes [text] in the consultation's chat. */
    fun doctorWrites(orderId: Long, text: String): Boolean = synchronized(state) {
        val order = state.orders[orderId] ?: return false
        addChatMessage(order.json.long("chatId") ?: return false, null, text, null, null, service = null,
            name = doctorOf(order)?.str("fullName"))
        true
    }

    /** The billing service's card form, filled in by a test: adds a card to the user of [phone]. */
    fun bindBankCard(phone: String, cardNumber: String): Long = synchronized(state) {
        val account = state.accounts.firstOrNull { it.phone == normalizePhone(phone) }
            ?: throw IllegalArgumentException("No user with phone $phone")
        val id = state.nextId()
        account.bankCards.forEach { it.with("current" to false) }
        account.bankCards += obj(
            "id" to id, "cardNumber" to "**** ${cardNumber.takeLast(4)}", "current" to true,
            "cardType" to if (cardNumber.startsWith("4")) "visa" else "mastercard",
        )
        id
    }

    /** Makes every access token issued so far expire, so the app must refresh. */
    fun expireUserTokens() = synchronized(state) { state.expireAccessTokens() }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val method = exchange.requestMethod.uppercase()
        val rawPath = uri.rawPath
        val status: Int
        val answer: Any
        try {
            if (!rawPath.startsWith(PREFIX)) throw ApiError(404, "Unknown path $rawPath")
            val path = rawPath.removePrefix(PREFIX).trim('/')
            val candidates = routes.mapNotNull { r -> r.match(path)?.let { r to it } }
            if (candidates.isEmpty()) throw ApiError(404, "Unknown path /$path")
            val (route, params) = candidates.filter { it.first.method == method }.maxByOrNull { it.first.literalCount }
                ?: throw ApiError(405, "Method $method is not allowed on /$path")
            val request = Request(
                method, path, params, Request.parseQuery(uri.rawQuery), exchange.requestHeaders,
                exchange.requestBody.readBytes(), gson
            )
            answer = synchronized(state) {
                authorize(route.access, request)
                route.handler(request) ?: Unit
            }
            status = 200
        } catch (e: ApiError) {
            log("$method $rawPath -> ${e.status} ${e.message}")
            send(exchange, e.status, errorBody(e))
            return
        } catch (e: Exception) {
            log("$method $rawPath -> 500 $e")
            send(exchange, 500, errorBody(ApiError(500, "Internal error: ${e.message}")))
            return
        }
        log("$method $rawPath -> $status")
        if (answer is RawResponse) {
            exchange.responseHeaders.add("Content-Type", answer.contentType)
            exchange.sendResponseHeaders(status, answer.bytes.size.toLong().takeIf { it > 0 } ?: -1)
            exchange.responseBody.write(answer.bytes)
        } else {
            val body = JsonObject().apply {
                addProperty("success", true)
                add("data", if (answer == Unit) null else gson.toJsonTree(answer))
            }
            send(exchange, status, body)
        }
    }

    private fun authorize(access: Access, request: Request) {
        if (access == Access.NONE) return
        if (request.appToken == null || request.appToken !in state.appTokens) {
            throw ApiError(401, "The application token is missing or not valid")
        }
        if (access == Access.USER) request.account = state.accountFor(request.userToken)
    }

    private fun errorBody(e: ApiError) = JsonObject().apply {
        addProperty("success", false)
        add("data", JsonObject().apply {
            add("error", JsonObject().apply {
                addProperty("message", e.message)
                addProperty("code", e.code)
            })
        })
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val PREFIX = "/api/"
        const val DEFAULT_DATA_FILE = "stubs/server/data.json"

        fun log(message: String) = println("[stub-server] $message")

        fun defaultDataFile() = File(System.getProperty("stub.data") ?: DEFAULT_DATA_FILE)
    }
}

/** Starts the server: the port is the first argument, else the system property stub.port, else 8080. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getProperty("stub.port")?.toInt() ?: 8080
    val server = StubServer(port).start()
    println(server.baseUrl)
}
