/*
 * Pairs an OrderType with the layout w_item_order_type as one WidgetItem.
 */
package ru.velnevan.widgets.order_type

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class OrderTypeItem(override val itemData: OrderType) : WidgetItem {
    override val res = R.layout.w_item_order_type
}
