/*
 * The confirm screen either waits in Loading or shows a mapped CreateMedcardPresModel.
 */
package ru.velnevan.app.ui.create_medcard.confirm

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: CreateMedcardPresModel) : ScreenState()
}
