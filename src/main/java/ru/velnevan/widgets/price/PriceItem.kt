/*
 * Pairs a PricePresModel with the layout w_item_price as one WidgetItem.
 */
package ru.velnevan.widgets.price

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class PriceItem(override val itemData: PricePresModel) : WidgetItem {
    override val res = R.layout.w_item_price
}
