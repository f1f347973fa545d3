/*
 * Card list loading, loaded rows, or failure to load cards.
 */
package ru.velnevan.app.ui.select_bank_card

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<SelectBankCardListItem>) : ScreenState()
    object Error : ScreenState()
}
