/*
 * Converts a document summary to its list presentation; a missing title or url becomes an empty
 * string, and the icon is chosen from the url.
 */
package ru.velnevan.app.ui.documents

import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentShortInfoToPresModelMapper {
    fun map(from: DocumentShortInfo, isLast: Boolean = false) = DocumentPresModel(
        id = from.id,
        title = from.title ?: "",
        icon = MimeTypesUtils.getIconForContains(from.url),
        documentUrl = from.url ?: "",
        isLast = isLast
    )
}
