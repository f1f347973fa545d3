/*
 * One-off event telling the phone confirmation screen to navigate onward.
 */
package ru.velnevan.app.ui.registration.confirm_phone

sealed class ScreenEvent {

    object NextScreen : ScreenEvent()
}
