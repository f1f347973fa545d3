/*
 * Binds a PromoPressModel to the i_order_promo layout as a widget list item.
 */
package ru.velnevan.widgets.create_order.promo

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.PromoPressModel

class OrderPromoItem(
    override val itemData: PromoPressModel
) : WidgetItem {

    override val res: Int = R.layout.i_order_promo
}
