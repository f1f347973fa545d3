/*
 * Closes the screen on accept, doctor rejection or no call.
 */
package ru.velnevan.app.ui.incoming_call

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
