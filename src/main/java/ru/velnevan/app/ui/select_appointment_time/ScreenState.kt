/*
 * Calendar loading, shown, or failed to load the appointment dates.
 */
package ru.velnevan.app.ui.select_appointment_time

sealed class ScreenState {
    object Loading : ScreenState()
    object Content : ScreenState()
    object Error : ScreenState()
}
