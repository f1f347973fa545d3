/*
 * Events from the order success view model to its popup. CloseScreen is the only one.
 */
package ru.velnevan.app.ui.order_success

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
