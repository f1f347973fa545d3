/*
 * Turns network FileMetadata into the FilePresModel shown by the file widget. The extension, icon
 * and image flag are derived from the MIME type through MimeTypesUtils. The upload date and byte
 * size are formatted by two formatter managers that Koin injects lazily on first use.
 */
package ru.velnevan.app.ui.main.files

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.file.FilePresModel

class FileMetadataToPresModelMapper : KoinComponent {

    private val fileSizeFormatter: FileSizeFormatterManager by inject()
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * isLast is copied straight into the result and defaults to false when omitted.
     */
    fun map(from: FileMetadata, isLast: Boolean = false): FilePresModel {
        val id = from.id
        val title = from.title
        val url = from.url
        // When no extension is known for the MIME type, "tmp" is used instead.
        val extension = MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp"

        val icon = MimeTypesUtils.getIconForMimeType(from.mime)
        val description = dateTimeFormatter.toHumanReadableReviews(from.uploadedAt)
        val content = fileSizeFormatter.format(from.size)

        // A file without a type gets an empty string.
        val type = from.type?.title ?: ""

        // The local named shadow is passed as the model's isImage flag.
        val shadow = MimeTypesUtils.isImage(from.mime)

        return FilePresModel(
            id = id,
            url = url,
            iconRes = icon,
            name = title,
            extension = extension,
            date = description,
            size = content,
            type = type,
            isImage = shadow,
            isLast = isLast
        )
    }
}
