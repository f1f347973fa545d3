// Stand-in for the app's backend, for tests and local runs: the catalogues read from data.json
// (specialisations, doctors, products, analyses, laboratories, translations, palettes...).
package ru.velnevan.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/** Read-only access to data.json; every item handed out is a copy, so answers never change the file's data. */
class Catalog(private val root: JsonObject) {

    fun obj(name: String): JsonObject = (root.get(name) as? JsonObject)?.deepCopy() ?: JsonObject()

    fun list(name: String): List<JsonObject> =
        (root.get(name) as? JsonArray)?.map { it.asJsonObject.deepCopy() } ?: emptyList()

    fun find(name: String, id: Long): JsonObject? = list(name).firstOrNull { it.long("id") == id }

    fun require(name: String, id: Long, what: String = name): JsonObject =
        find(name, id) ?: throw ApiError(404, "No $what with id $id", 404)
}

private val plainGson = Gson()

/** Builds a JSON object from Kotlin values; null values are left out. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    pairs.forEach { (k, v) -> if (v != null) add(k, v.toJson()) }
}

fun Any?.toJson(): JsonElement = when (this) {
    null -> JsonNull.INSTANCE
    is JsonElement -> this
    else -> plainGson.toJsonTree(this)
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

fun JsonObject.long(name: String): Long? =
    get(name)?.takeUnless { it.isJsonNull || !it.isJsonPrimitive }?.let { runCatching { it.asLong }.getOrNull() }

fun JsonObject.int(name: String): Int? = long(name)?.toInt()

fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean

fun JsonObject.objAt(name: String): JsonObject? = get(name) as? JsonObject

fun JsonObject.listAt(name: String): List<JsonObject> = (get(name) as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject = apply {
    pairs.forEach { (k, v) -> if (v == null) remove(k) else add(k, v.toJson()) }
}

fun normalizePhone(phone: String): String = phone.filter { it.isDigit() }
