package ru.velnevan.app.ui.choice_communication

sealed class ScreenEvent {
    /** Back to the main screen once the channel was sent. */
    object Main : ScreenEvent()
}
