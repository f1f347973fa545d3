/*
 * Pairs a BankCardPresModel with w_item_bank_card for WidgetAdapter to inflate and bind.
 */
package ru.velnevan.widgets.bank_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class BankCardItem(override val itemData: BankCardPresModel) : WidgetItem {
    override val res = R.layout.w_item_bank_card
}
