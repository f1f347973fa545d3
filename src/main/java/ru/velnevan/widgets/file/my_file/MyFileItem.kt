/*
 * Pairs a FilePresModel with the R.layout.w_item_my_file layout resource so it can be used as a
 * WidgetItem.
 */
package ru.velnevan.widgets.file.my_file

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel

class MyFileItem(
    override val itemData: FilePresModel,
) : WidgetItem {

    override val res: Int = R.layout.w_item_my_file
}
