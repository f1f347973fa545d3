/*
 * Converts a network BankCard into a picker list item, replacing a null id with 0 and a null type
 * or number with "", and leaving balance null.
 */
package ru.velnevan.app.ui.select_bank_card

import ru.velnevan.data.api.network.models.BankCard

class BankCardToPresModelMapper {

    fun map(from: BankCard): SelectBankCardListItem.BankCard {
        return SelectBankCardListItem.BankCard(
                id = from.id ?: 0,
                cardType = from.cardType ?: "",
                cardNumber = from.cardNumber ?: "",
                balance = null,
                current = from.current,
                icon = from.icon
        )
    }
}
