/*
 * Holds an AddBankCard model for the list and links it to the add-card item layout.
 */
package ru.velnevan.widgets.create_order.bank_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.AddBankCard

class OrderAddBankCardItem(override val itemData: AddBankCard) : WidgetItem {
    override val res: Int = R.layout.i_order_add_bank_card
}
