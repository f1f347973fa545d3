/*
 * Holds one OrderBankCardPresModel for the list and links it to the bank card item layout.
 */
package ru.velnevan.widgets.create_order.bank_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.OrderBankCardPresModel

class OrderBankCardItem(override val itemData: OrderBankCardPresModel) : WidgetItem {
    override val res: Int = R.layout.i_order_bank_card
}
