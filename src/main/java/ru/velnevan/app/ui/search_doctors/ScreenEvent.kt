/*
 * Navigation to a doctor's profile or to booking a slot.
 */
package ru.velnevan.app.ui.search_doctors

sealed class ScreenEvent {
    class DoctorInfo(val id: Long, val specializationId: Long) : ScreenEvent()
    class SelectSlot(val id: Long, val specializationId: Long, val appointmentTypeId: Long) : ScreenEvent()
}
