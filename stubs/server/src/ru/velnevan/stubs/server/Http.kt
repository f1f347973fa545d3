// Stand-in for the app's backend, for tests and local runs: the request, route and error types
// of the stub server.
package ru.velnevan.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

/**
 * An answer that is not 2xx. It is sent as {"success": false, "data": {"error": {"message", "code"}}};
 * [code] is the app-level error code (312 is a wrong SMS code), the HTTP status by default.
 */
class ApiError(val status: Int, message: String, val code: Int = status) : RuntimeException(message)

/** A body sent as it is, without the envelope (a file download). */
class RawResponse(val contentType: String, val bytes: ByteArray)

/** Who may call a route: anyone, a caller with the app token, or one with the app token and a user token. */
enum class Access { NONE, APP, USER }

class Request(
    val method: String,
    /** The path after the base prefix, without the leading slash. */
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, List<String>>,
    val headers: Headers,
    val rawBody: ByteArray,
    private val gson: Gson,
) {
    /** The signed-in account, set by the server before a USER route runs. */
    lateinit var account: Account

    val appToken: String? get() = header("token")
    val userToken: String? get() = header("User-Token")
    val locale: String? get() = header("locale")

    fun header(name: String): String? = headers.getFirst(name)?.takeIf { it.isNotEmpty() }

    /** The JSON body; an empty or non-object body reads as {}. */
    val json: JsonElement by lazy {
        if (rawBody.isEmpty()) JsonObject()
        else runCatching { JsonParser.parseString(String(rawBody, Charsets.UTF_8)) }
            .getOrElse { throw ApiError(400, "The body is not JSON") }
    }

    val body: JsonObject get() = json as? JsonObject ?: JsonObject()

    fun <T> bodyAs(type: Class<T>): T = gson.fromJson(json, type)

    fun path(name: String): String = pathParams[name] ?: throw ApiError(400, "Missing path parameter $name")

    fun pathLong(name: String): Long =
        path(name).toLongOrNull() ?: throw ApiError(400, "Path parameter $name must be a number")

    /** The first value of a query parameter, also found under "name[]"; empty values read as absent. */
    fun query(name: String): String? = queries(name).firstOrNull()

    fun queryLong(name: String): Long? = query(name)?.let {
        it.toLongOrNull() ?: throw ApiError(400, "Query parameter $name must be a number")
    }

    fun queries(name: String): List<String> =
        ((query[name] ?: emptyList()) + (query["$name[]"] ?: emptyList())).filter { it.isNotEmpty() }

    fun str(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.asString

    fun requireStr(name: String): String =
        str(name)?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "Field $name is required")

    fun long(name: String): Long? = body.get(name)?.takeUnless { it.isJsonNull }?.let {
        runCatching { it.asLong }.getOrElse { throw ApiError(422, "Field $name must be a number") }
    }

    fun requireLong(name: String): Long = long(name) ?: throw ApiError(422, "Field $name is required")

    fun bool(name: String): Boolean? = body.get(name)?.takeUnless { it.isJsonNull }?.asBoolean

    fun longs(name: String): List<Long> =
        (body.get(name) as? JsonArray)?.mapNotNull { e -> e.takeUnless { it.isJsonNull }?.asLong } ?: emptyList()

    companion object {
        fun parseQuery(raw: String?): Map<String, List<String>> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split('&').filter { it.isNotEmpty() }.map {
                val i = it.indexOf('=')
                val key = if (i < 0) it else it.substring(0, i)
                val value = if (i < 0) "" else it.substring(i + 1)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }.groupBy({ it.first }, { it.second })
        }
    }
}

/** A path pattern such as "doctors/{id}/slots"; a {name} segment matches one path segment. */
class Route(val method: String, pattern: String, val access: Access, val handler: (Request) -> Any?) {
    private val segments = pattern.trim('/').split('/')

    fun match(path: String): Map<String, String>? {
        val parts = path.trim('/').split('/')
        if (parts.size != segments.size) return null
        val params = HashMap<String, String>()
        for (i in parts.indices) {
            val s = segments[i]
            if (s.startsWith("{") && s.endsWith("}")) {
                params[s.substring(1, s.length - 1)] = URLDecoder.decode(parts[i], "UTF-8")
            } else if (s != parts[i]) return null
        }
        return params
    }

    /** Literal segments count, so "doctors/by-full-name" wins over "doctors/{id}". */
    val literalCount = segments.count { !it.startsWith("{") }
}
