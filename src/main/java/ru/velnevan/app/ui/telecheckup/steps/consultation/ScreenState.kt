/*
 * The consultation step is in exactly one of these: loading, mapped rows, or error.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<ConsultationItemPresModel>) : ScreenState()
    object Error : ScreenState()
}
