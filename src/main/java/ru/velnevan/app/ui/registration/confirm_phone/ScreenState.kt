package ru.velnevan.app.ui.registration.confirm_phone

sealed class ScreenState {

    /**
     * visible while a code is sent or checked.
     */
    class Loading(val visible: Boolean) : ScreenState()

    class Content(val phone: String) : ScreenState()
}
