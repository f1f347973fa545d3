package ru.velnevan.app.ui.login.code

sealed class ScreenEvent {

    /**
     * The code was accepted; the screen routes by the registered flag.
     */
    class NavigateUp(val phone: String) : ScreenEvent()
}
