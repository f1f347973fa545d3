package ru.velnevan.app.ui.clinic

sealed class ScreenEvent {
    /** The doctors of the chosen clinic. */
    object Doctors : ScreenEvent()
}
