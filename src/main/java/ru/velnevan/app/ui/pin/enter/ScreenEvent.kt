/*
 * The two outcomes of a full PIN entry: accepted, or wrong and cleared.
 */
package ru.velnevan.app.ui.pin.enter

sealed class ScreenEvent {

    object NextStep : ScreenEvent()

    object WrongPinCode : ScreenEvent()
}
