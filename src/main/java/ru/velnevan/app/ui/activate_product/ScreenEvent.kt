/*
 * The only event kind: it tells the activation screen to close.
 */
package ru.velnevan.app.ui.activate_product

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
