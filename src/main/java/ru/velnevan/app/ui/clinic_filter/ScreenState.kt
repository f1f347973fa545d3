/*
 * Loading until the first refresh, then the whole filter as one model.
 */
package ru.velnevan.app.ui.clinic_filter

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ClinicFilterPresModel) : ScreenState()
}
