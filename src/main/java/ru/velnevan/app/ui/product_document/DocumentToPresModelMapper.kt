/*
 * Maps a product document to a document row model. A null title or url becomes an empty string,
 * and the icon is chosen from the url.
 */
package ru.velnevan.app.ui.product_document

import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentToPresModelMapper {
    fun mapDocuments(from: ProductDocument, isLast: Boolean = false) =
        DocumentPresModel(
            title = from.title ?: "",
            icon = MimeTypesUtils.getIconForContains(from.url),
            documentUrl = from.url ?: "",
            isLast = isLast
        )
}
