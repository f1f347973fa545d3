/*
 * Navigation request from the doctor card to pick a time for one offer.
 */
package ru.velnevan.app.ui.doctor

sealed class ScreenEvent {
    class SelectTime(
        val doctorId: Long,
        val specializationId: Long,
        val appointmentTypeId: Long,
        val clinicId: Long?,
        val telecheckupStepId: Long?
    ) : ScreenEvent()
}
