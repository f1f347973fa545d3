/*
 * Where a chosen appointment type leads: the doctors list or the clinics list.
 */
package ru.velnevan.app.ui.specialization_details

sealed class ScreenEvent {
    object Doctors : ScreenEvent()
    object Clinics : ScreenEvent()
}
