/*
 * One-time actions sent to the view: the add button was clicked, or the medcard change succeeded.
 */
package ru.velnevan.app.ui.change_medcard

sealed class ScreenEvent {
    object AddMedcard : ScreenEvent()
    object Close : ScreenEvent()
}
