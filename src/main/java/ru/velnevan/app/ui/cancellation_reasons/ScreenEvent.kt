package ru.velnevan.app.ui.cancellation_reasons

sealed class ScreenEvent {
    /** Opens the screen for a reason in the user's own words. */
    class Denote(val orderId: Long) : ScreenEvent()
    object Close : ScreenEvent()
}
