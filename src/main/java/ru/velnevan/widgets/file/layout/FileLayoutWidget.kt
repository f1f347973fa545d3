/*
 * Pairs a FileData block with the layout w_layout_item_file as one WidgetItem.
 */
package ru.velnevan.widgets.file.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FileData

class FileLayoutWidget(override val itemData: FileData) : WidgetItem {
    override val res = R.layout.w_layout_item_file
}
