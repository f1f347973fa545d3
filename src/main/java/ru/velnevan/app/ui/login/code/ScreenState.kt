package ru.velnevan.app.ui.login.code

sealed class ScreenState {

    class Loading(val visible: Boolean) : ScreenState()

    /**
     * checkCode is true while an entered code is being checked.
     */
    class Content(val checkCode: Boolean) : ScreenState()

    /**
     * visible shows the resend button instead of the timer; textChange hides the flash-call hint.
     */
    class ButtonVisibility(val visible: Boolean, val textChange: Boolean) : ScreenState()

    class TextChange(val title: String, val resentCodeText: String) : ScreenState()
}
