/*
 * Rows of the card list: a saved card, or the trailing row that adds a card.
 */
package ru.velnevan.app.ui.select_bank_card

sealed class SelectBankCardListItem {

    class BankCard(
        val id: Long,
        val cardType: String,
        val cardNumber: String,
        val balance: String?,
        val current: Boolean,
        val icon: String?
    ) : SelectBankCardListItem()

    object AddBankCard : SelectBankCardListItem()
}
