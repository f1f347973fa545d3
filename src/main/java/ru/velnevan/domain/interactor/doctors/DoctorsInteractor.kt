/*
 * Declares doctor queries: lists of doctors, one doctor's details and reviews, and the booking
 * lookups. The booking calls narrow step by step: appointment info for a specialization, then the
 * dates for an appointment type, then the slots on one date.
 */
package ru.velnevan.domain.interactor.doctors

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

interface DoctorsInteractor {
    fun getDoctorsFullNameFromServer(): Flow<List<Doctor>>

    /**
     * Both the search text and the filter settings may be null.
     */
    fun getDoctors(search: String?, clinicFilterSettings: ClinicFilterSettings?): Flow<List<Doctor>>

    /**
     * specializationId may be null here. The booking calls below require it.
     */
    fun getDoctor(id: Long, specializationId: Long?): Flow<DoctorDetails>

    fun getReviews(doctorId: Long): Flow<List<DoctorReview>>

    /** The ways the doctor receives for a specialization, with their prices. */
    fun getDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): Flow<List<DoctorInfo>>

    /** The days (yyyy-MM-dd) with free slots. */
    fun getDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<String>>

    /**
     * date uses the yyyy-MM-dd form that getDoctorAppointmentDates returns. clinicId and
     * telecheckupStepId may be null.
     */
    fun getDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<AppointmentSlot>>
}
