/*
 * The PIN-creation flow's only event tells the screen to go on to the next step.
 */
package ru.velnevan.app.ui.pin.create

sealed class ScreenEvent {

    object NextStep : ScreenEvent()
}
