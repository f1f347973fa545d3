/*
 * Pairs a DialogItemsGroup with the w_layout_item_select_header layout so that a list can render
 * the group.
 */
package ru.velnevan.widgets.select_title.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemsGroup

class SelectHeaderLayoutWidget(override val itemData: DialogItemsGroup) : WidgetItem {
    override val res = R.layout.w_layout_item_select_header
}
