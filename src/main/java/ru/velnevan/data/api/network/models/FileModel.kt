package ru.velnevan.data.api.network.models

import android.webkit.MimeTypeMap
import java.io.File
import ru.velnevan.utils.toEncodeBase64

/**
 * A local file the user is about to upload, under the type fileType. base64 reads the file each
 * time it is asked for.
 */
class FileModel(
    val file: File,
    var fileType: FileType
) {
    var name: String = file.name

    val type: String
        get() = fileType.code

    val base64: String
        get() = file.toEncodeBase64()

    val mimeType: String?
        get() = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
}
