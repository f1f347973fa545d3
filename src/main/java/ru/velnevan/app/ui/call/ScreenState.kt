package ru.velnevan.app.ui.call

/**
 * Loading until the doctor's details arrive, then the doctor's header content.
 */
sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: DoctorInfoPresModel) : ScreenState()
}
