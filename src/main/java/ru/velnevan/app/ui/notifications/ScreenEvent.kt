package ru.velnevan.app.ui.notifications

sealed class ScreenEvent {

    /**
     * A guest gets the authorization prompt with this text instead of the list.
     */
    class AuthorizationRequired(val text: String) : ScreenEvent()
}
