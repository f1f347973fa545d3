package ru.velnevan.app.ui.login.phone

sealed class ScreenState {

    class Loading(val visible: Boolean) : ScreenState()

    /**
     * A country: the mask and the prefix of its numbers, and its name for the country label.
     */
    class Content(val phoneMask: String?, val phoneCode: String?, val name: String?) : ScreenState()
}
