/*
 * Posted once the code has been activated.
 */
package ru.velnevan.app.ui.gift

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
