package ru.velnevan.app.ui.bank_cards

sealed class ScreenEvent {
    /** The menu (delete or cancel) of the card with this id. */
    class CreateMenu(val id: Long) : ScreenEvent()
}
