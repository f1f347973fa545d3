/*
 * Pairs a DocumentPresModel with the layout w_item_document as one WidgetItem.
 */
package ru.velnevan.widgets.document

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class DocumentItemWidget(override val itemData: DocumentPresModel) : WidgetItem {
    override val res = R.layout.w_item_document
}
