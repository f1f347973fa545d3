/*
 * Events of the laboratory details screen: a laboratory chosen, or close.
 */
package ru.velnevan.app.ui.labaratory.details

sealed class ScreenEvent {
    object LaboratorySelected : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
