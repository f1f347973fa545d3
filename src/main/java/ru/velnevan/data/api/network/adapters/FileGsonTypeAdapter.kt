package ru.velnevan.data.api.network.adapters

import android.content.Context
import android.util.Base64
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.File
import ru.velnevan.utils.toEncodeBase64

/**
 * A File travels as its content in Base64. A read one is written to a new file in the cache
 * folder.
 */
class FileGsonTypeAdapter(private val context: Context) : TypeAdapter<File>() {

    override fun write(out: JsonWriter, value: File?) {
        if (value == null) out.nullValue() else out.value(value.toEncodeBase64())
    }

    override fun read(reader: JsonReader): File? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val bytes = Base64.decode(reader.nextString(), Base64.DEFAULT)
        return File.createTempFile("file", null, context.cacheDir).apply { writeBytes(bytes) }
    }
}
