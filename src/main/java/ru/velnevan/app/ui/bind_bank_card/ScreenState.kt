package ru.velnevan.app.ui.bind_bank_card

sealed class ScreenState {
    object Loading : ScreenState()
    /** The billing page where the card is bound. */
    class Content(val url: String) : ScreenState()
    object Error : ScreenState()
}
