package ru.velnevan.widgets.document

import ru.velnevan.widgets.base.ItemData

/**
 * A document row: a product's documents have a url, a consultation's documents an id.
 */
class DocumentPresModel(
    val id: String = "",
    val title: String,
    val icon: Int,
    val documentUrl: String = "",
    val isLast: Boolean
) : ItemData {
    var onClick: (DocumentPresModel) -> Unit = {}
}
