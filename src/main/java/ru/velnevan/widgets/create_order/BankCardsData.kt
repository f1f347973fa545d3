/*
 * Bank card list item with no-op default callbacks for choosing a card by id and adding one.
 */
package ru.velnevan.widgets.create_order

import ru.velnevan.widgets.base.ItemData

class BankCardsData constructor(
    val list: List<OrderBankCardPresModel>
) : ItemData {

    var onClick: (id: Long) -> Unit = {}
    var addBankCard: () -> Unit = {}
}
