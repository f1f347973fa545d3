package ru.velnevan.widgets.bank_card

import ru.velnevan.widgets.base.ItemData

/**
 * A saved bank card: its payment system, masked number and the system's icon.
 */
class BankCardPresModel(
    val id: Long,
    val cardType: String,
    val cardNumber: String,
    val icon: String?,
    val isLast: Boolean
) : ItemData {
    var onClick: (BankCardPresModel) -> Unit = {}
}
