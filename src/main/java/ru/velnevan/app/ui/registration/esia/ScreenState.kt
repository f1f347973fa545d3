package ru.velnevan.app.ui.registration.esia

sealed class ScreenState {

    object Loading : ScreenState()

    /**
     * url is the ESIA sign-in page.
     */
    class Content(val url: String) : ScreenState()

    object Error : ScreenState()
}
