/*
 * Declares doctor data calls that return models directly. A search or filter gives doctor lists,
 * and one doctor's id leads to details, appointment info, available dates, slots for one date, and
 * reviews. Dates are exchanged as strings.
 */
package ru.velnevan.data.api.network.api.doctors

import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

interface DoctorsDataSource {
    /**
     * Takes one ClinicFilterSettings object instead of the API's separate filter parameters.
     */
    fun loadDoctorsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor>
    /**
     * Uses the same inputs as loadDoctorsFromServer for the expert list.
     */
    fun loadDoctorsExpertsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor>
    /**
     * specializationId may be null.
     */
    fun loadDoctorFromServer(id: Long, specializationId: Long?): DoctorDetails
    /**
     * receptionTypeId and clinicId may be null.
     */
    fun loadDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): List<DoctorInfo>
    /**
     * Returns the available dates as strings.
     */
    fun loadDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<String>
    /**
     * One date string selects the day whose slots are returned.
     */
    fun loadDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<AppointmentSlot>
    fun loadDoctorsFullNameFromServer(): List<Doctor>
    fun loadReviewsFromServer(doctorId: Long): List<DoctorReview>
    /**
     * Returns only a Boolean for the expert appointment.
     */
    fun appointmentDoctorExpert(id: Long): Boolean
}
