/*
 * Only Loading and Content: failures never move this screen out of Loading.
 */
package ru.velnevan.app.ui.consultation_info

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: DoctorPresModel) : ScreenState()
}
