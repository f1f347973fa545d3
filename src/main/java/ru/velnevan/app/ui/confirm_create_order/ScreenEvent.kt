/*
 * Navigation events the confirmation screen emits; Documents carries a slot id.
 */
package ru.velnevan.app.ui.confirm_create_order

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
    object MainScreen : ScreenEvent()
    class Documents(val slotId: Long) : ScreenEvent()
}
