package ru.velnevan.app.ui.change_phone_number

/**
 * The only event of the phone screen: go back after verification.
 */
sealed class ScreenEvent {

    object NavigateUp : ScreenEvent()
}
