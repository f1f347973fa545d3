/*
 * Binds a menu row model to the header row layout of a menu.
 */
package ru.velnevan.widgets.select_title.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectHeaderItemWidget(override val itemData: DialogItemPresModel) : WidgetItem {
    override val res = R.layout.w_item_select_header
}
