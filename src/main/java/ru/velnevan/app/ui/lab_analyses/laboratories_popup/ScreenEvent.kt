/*
 * Choose a laboratory by id, or close the popup.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

sealed class ScreenEvent {
    class SelectCard(val labId: Long) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
