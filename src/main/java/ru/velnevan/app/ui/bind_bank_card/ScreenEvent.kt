/*
 * The only event of the card-binding screen: close it.
 */
package ru.velnevan.app.ui.bind_bank_card

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
