package ru.velnevan.app.ui.call

/**
 * One-off commands to the call screen: start the call, close the screen, or show an error.
 */
sealed class ScreenEvent {
    object StartCall : ScreenEvent()
    object CloseScreen : ScreenEvent()
    class ShowErrorScreen(val title: String, val description: String) : ScreenEvent()
}
