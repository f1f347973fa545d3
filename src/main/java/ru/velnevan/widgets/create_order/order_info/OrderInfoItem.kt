/*
 * Pairs an OrderInfoPressModel with the i_order_info layout so a list can render it as one item.
 */
package ru.velnevan.widgets.create_order.order_info

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.OrderInfoPressModel

class OrderInfoItem(
    override val itemData: OrderInfoPressModel,
) : WidgetItem {

    override val res: Int = R.layout.i_order_info
}
