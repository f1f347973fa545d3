/*
 * Loading until both details and documents load; there is no error state.
 */
package ru.velnevan.app.ui.consultation_started

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ConsultationPresModel) : ScreenState()
}
