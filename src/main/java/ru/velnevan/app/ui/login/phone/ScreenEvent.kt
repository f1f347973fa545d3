package ru.velnevan.app.ui.login.phone

sealed class ScreenEvent {

    /**
     * code is the SMS code when it is known in advance, otherwise empty.
     */
    class LoginCode(val phone: String, val code: String) : ScreenEvent()

    object CloseScreen : ScreenEvent()
}
