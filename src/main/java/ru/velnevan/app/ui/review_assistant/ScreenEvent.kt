package ru.velnevan.app.ui.review_assistant

/**
 * The only event the review screen reacts to: close.
 */
sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
