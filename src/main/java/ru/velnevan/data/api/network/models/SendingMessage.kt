package ru.velnevan.data.api.network.models

import java.io.File

/**
 * A file message on its way out; uniqueId ties the server's echo to the local message.
 */
data class SendingMessage(
    val uniqueId: String,
    val data: Data
) {
    data class Data(
        val file: File? = null
    )
}
