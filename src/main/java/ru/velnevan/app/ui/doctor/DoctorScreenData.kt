package ru.velnevan.app.ui.doctor

import java.io.Serializable

/**
 * What the doctor's card is opened for. type is the appointment type to book (all the doctor's
 * types are offered when null); hideSlots hides booking, as when the card is opened from a search
 * that books on its own.
 */
data class DoctorScreenData(
    val doctorId: Long,
    val specializationId: Long,
    val type: Long? = null,
    val telecheckupStepId: Long? = null,
    val isAdultPatient: Boolean? = null,
    val hideSlots: Boolean = false
) : Serializable
