/*
 * Pairs a MetroPresModel with the layout w_metro_item as one WidgetItem.
 */
package ru.velnevan.widgets.metro

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MetroItemWidget(override val itemData: MetroPresModel) : WidgetItem {
    override val res = R.layout.w_metro_item
}
