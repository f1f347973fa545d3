package ru.velnevan.app.ui.call_popup

/**
 * Loading until the call card arrives, then its content.
 */
sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: CallPresModel) : ScreenState()
}
