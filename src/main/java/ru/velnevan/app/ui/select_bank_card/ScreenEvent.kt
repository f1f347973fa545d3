package ru.velnevan.app.ui.select_bank_card

sealed class ScreenEvent {
    /** Enter a promo code for payment by this card. */
    class Promo(val cardId: Long) : ScreenEvent()
}
