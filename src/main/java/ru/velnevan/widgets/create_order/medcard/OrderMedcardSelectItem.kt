/*
 * Pairs an OrderMedcardSelectPresModel with the i_order_medcard_select layout so a list can render
 * it as one item.
 */
package ru.velnevan.widgets.create_order.medcard

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.OrderMedcardSelectPresModel

class OrderMedcardSelectItem(
    override val itemData: OrderMedcardSelectPresModel,
) : WidgetItem {

    override val res: Int = R.layout.i_order_medcard_select
}
