package ru.velnevan.app.ui.registration.promo_code

sealed class ScreenState {

    object Loading : ScreenState()

    /**
     * item is true for a valid code.
     */
    class Content(val item: Boolean) : ScreenState()
}
