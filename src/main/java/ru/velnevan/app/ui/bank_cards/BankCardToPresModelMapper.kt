/*
 * Converts a network BankCard into the card widget's model, replacing a missing id with 0 and
 * missing type or number with empty strings.
 */
package ru.velnevan.app.ui.bank_cards

import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.widgets.bank_card.BankCardPresModel

class BankCardToPresModelMapper {

    fun map(from: BankCard, isLast: Boolean = false): BankCardPresModel = BankCardPresModel(
        id = from.id ?: 0L,
        cardType = from.cardType ?: "",
        cardNumber = from.cardNumber ?: "",
        icon = from.icon,
        isLast = isLast
    )
}
