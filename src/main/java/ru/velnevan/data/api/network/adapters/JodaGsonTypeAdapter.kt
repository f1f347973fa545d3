/*
 * Gives the Joda date and time adapters one null-aware read and write path. Subclasses supply only
 * print and parse for their own type, while the choice of formatter and the fallback order stay
 * here. One instance holds one output formatter and an ordered list of input formatters.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Writes a Joda value with [outPattern] and reads it with the first of [inPatterns] that fits; a
 * string that fits none throws IllegalArgumentException.
 */
abstract class JodaGsonTypeAdapter<T>(
    outPattern: String,
    inPatterns: List<String>
) : TypeAdapter<T>() {

    /**
     * Formatters are built once per adapter instance, not once per value.
     */
    private val outFormatter = DateTimeFormat.forPattern(outPattern)
    /**
     * Order follows inPatterns, so when several patterns would match, the earlier one wins.
     */
    private val inFormatters = inPatterns.map { DateTimeFormat.forPattern(it) }

    protected abstract fun print(formatter: DateTimeFormatter, value: T): String

    protected abstract fun parse(formatter: DateTimeFormatter, text: String): T

    override fun write(out: JsonWriter, value: T?) {
        if (value == null) out.nullValue() else out.value(print(outFormatter, value))
    }

    override fun read(reader: JsonReader): T? {
        // A JSON null is consumed so that the reader moves past it, and it reads as a null value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val text = reader.nextString()
        // The return inside this inline forEach leaves read itself, so the first pattern that
        // parses ends the loop.
        inFormatters.forEach { formatter ->
            try {
                // Fallback works only if parse signals a mismatch with IllegalArgumentException,
                // as Joda parsing does; any other exception escapes at once.
                return parse(formatter, text)
            } catch (e: IllegalArgumentException) {
                // Try the next pattern.
            }
        }
        // Reached only when every pattern has failed, including the case of an empty inPatterns
        // list.
        throw IllegalArgumentException("Unparseable date: $text")
    }
}
