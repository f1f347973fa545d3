/*
 * Navigation requests from the doctor list: open a card or pick a slot.
 */
package ru.velnevan.app.ui.doctors

sealed class ScreenEvent {
    class DoctorInfo(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long?) : ScreenEvent()
    class SelectSlot(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long, val clinicId: Long?) : ScreenEvent()
}
