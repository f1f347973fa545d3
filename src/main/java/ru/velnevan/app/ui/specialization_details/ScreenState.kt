/*
 * Loading, a loaded specialization with its appointment types, or failure.
 */
package ru.velnevan.app.ui.specialization_details

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: SpecializationDetailsPresModel) : ScreenState()
    object Error : ScreenState()
}
