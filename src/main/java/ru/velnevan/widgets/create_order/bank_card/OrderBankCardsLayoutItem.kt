package ru.velnevan.widgets.create_order.bank_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.BankCardsData

class OrderBankCardsLayoutItem(override val itemData: BankCardsData) : WidgetItem {
    override val res: Int = R.layout.i_layout_order_bank_cards
}
