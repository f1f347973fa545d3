package ru.velnevan.data.api.network.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Writes an enum as its constant name. Reads a name in any case, with "-" for "_"; an unknown one
 * gives [unknown].
 */
open class EnumGsonTypeAdapter<T : Enum<T>>(
    private val values: Array<T>,
    private val unknown: T? = null
) : TypeAdapter<T>() {

    override fun write(out: JsonWriter, value: T?) {
        if (value == null) out.nullValue() else out.value(value.name)
    }

    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val name = reader.nextString().replace('-', '_')
        return values.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: unknown
    }
}
