/*
 * Loading, loaded card or failure states of the doctor screen.
 */
package ru.velnevan.app.ui.doctor

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: DoctorPresModel) : ScreenState()
    object Error : ScreenState()
}
