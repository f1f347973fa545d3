package ru.velnevan.app.ui.change_email

/**
 * The only event of the e-mail screen: go back after saving.
 */
sealed class ScreenEvent {

    object NavigateUp : ScreenEvent()
}
