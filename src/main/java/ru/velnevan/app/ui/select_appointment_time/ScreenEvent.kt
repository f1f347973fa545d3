package ru.velnevan.app.ui.select_appointment_time

sealed class ScreenEvent {
    object Authorization : ScreenEvent()
    object MedcardAdult : ScreenEvent()
    object MedcardChild : ScreenEvent()
    /** No current medcard yet: one is chosen or created first. */
    object Medcard : ScreenEvent()
    class ConfirmCreate(val slotId: Long) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
