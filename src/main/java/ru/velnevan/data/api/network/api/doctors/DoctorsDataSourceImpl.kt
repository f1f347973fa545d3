/*
 * Turns DoctorsApi endpoints into plain return values: doctor lists, details, appointment options,
 * calendar dates, slots and reviews. Each call runs inside executeWithResponse from
 * RetrofitDataSource. A false success flag throws a plain Exception; otherwise the data field is
 * returned, and a null data field throws another plain Exception. The expert request instead
 * returns the Boolean from checkForSuccess. The class holds no state beyond the injected
 * DoctorsApi, so calls need no particular order.
 */
package ru.velnevan.data.api.network.api.doctors

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview
import ru.velnevan.data.api.network.requests.PostDoctorsIdReceptionTypesRequestBody
import ru.velnevan.utils.formatTo

internal class DoctorsDataSourceImpl(private val doctorsApi: DoctorsApi) :
    DoctorsDataSource, RetrofitDataSource {

    /**
     * When clinicFilterSettings is null, the safe calls make every filter argument null and only
     * the search text is passed. A non-null settings object still sends null for each of its unset
     * fields.
     */
    override fun loadDoctorsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor> {
        executeWithResponse {
            // The date and the start and end times go through formatTo before sending, using the
            // yyyy-MM-dd and HH:mm patterns, so the endpoint receives text rather than date
            // objects.
            doctorsApi.getDoctors(
                query = search,
                specializationId = clinicFilterSettings?.specializationId,
                appointmentId = clinicFilterSettings?.appointmentTypeId,
                clinicId = clinicFilterSettings?.clinicId,
                priceFrom = clinicFilterSettings?.minPrice,
                priceTo = clinicFilterSettings?.maxPrice,
                date = clinicFilterSettings?.date?.formatTo("yyyy-MM-dd"),
                timeFrom = clinicFilterSettings?.startTime?.formatTo("HH:mm"),
                timeTo = clinicFilterSettings?.endTime?.formatTo("HH:mm"),
                experienceFrom = clinicFilterSettings?.experience,
                degrees = clinicFilterSettings?.degrees,
                categories = clinicFilterSettings?.categories
            )
        }.apply {
            if (!success) throw Exception()
            // checkNotNull runs its lambda only when data is null, and that lambda throws a plain
            // Exception itself, so a null payload surfaces as Exception rather than
            // IllegalStateException. Because apply is inline, the return exits the enclosing
            // method.
            return checkNotNull(data) { throw Exception() }
        }
    }

    /**
     * Uses the same filter mapping as loadDoctorsFromServer but calls the expert endpoint. A
     * change made to only one of the two mappings makes the endpoints receive different
     * parameters.
     */
    override fun loadDoctorsExpertsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor> {
        executeWithResponse {
            doctorsApi.getExpertDoctors(
                query = search,
                specializationId = clinicFilterSettings?.specializationId,
                appointmentId = clinicFilterSettings?.appointmentTypeId,
                clinicId = clinicFilterSettings?.clinicId,
                priceFrom = clinicFilterSettings?.minPrice,
                priceTo = clinicFilterSettings?.maxPrice,
                date = clinicFilterSettings?.date?.formatTo("yyyy-MM-dd"),
                timeFrom = clinicFilterSettings?.startTime?.formatTo("HH:mm"),
                timeTo = clinicFilterSettings?.endTime?.formatTo("HH:mm"),
                experienceFrom = clinicFilterSettings?.experience,
                degrees = clinicFilterSettings?.degrees,
                categories = clinicFilterSettings?.categories
            )
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    /**
     * specializationId is optional and is forwarded as given, possibly null, with the doctor id.
     */
    override fun loadDoctorFromServer(id: Long, specializationId: Long?): DoctorDetails {
        executeWithResponse { doctorsApi.getDoctorsId(id, specializationId) }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    override fun loadDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): List<DoctorInfo> {
        executeWithResponse {
            // Unlike the other lookups, this one posts a body. The doctor id is a separate
            // argument, while specialization, reception type and clinic travel in the request
            // body, and the last two may be null.
            doctorsApi.postDoctorsIdReceptionTypes(
                doctorId, PostDoctorsIdReceptionTypesRequestBody(
                    specializationId,
                    receptionTypeId,
                    clinicId
                )
            )
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    /**
     * Returns the available dates as raw strings. appointmentTypeId is required here, while
     * clinicId and telecheckupStepId may be null.
     */
    override fun loadDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<String> {
        executeWithResponse {
            doctorsApi.getDoctorsIdCalendar(
                doctorId,
                specializationId,
                appointmentTypeId,
                clinicId,
                telecheckupStepId
            )
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    /**
     * date is passed through unformatted, unlike the filter date in loadDoctorsFromServer, so the
     * caller must supply it in the endpoint's expected form.
     */
    override fun loadDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<AppointmentSlot> {
        executeWithResponse {
            doctorsApi.getDoctorsDoctorIdSlots(
                doctorId, date, specializationId, appointmentTypeId, clinicId, telecheckupStepId
            )
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    override fun loadDoctorsFullNameFromServer(): List<Doctor> {
        executeWithResponse {
            doctorsApi.getDoctorsByFullName()
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    override fun loadReviewsFromServer(doctorId: Long): List<DoctorReview> {
        executeWithResponse {
            doctorsApi.getDoctorsIdReview(doctorId)
        }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    /**
     * Returns the result of checkForSuccess on the response and reads no payload.
     */
    override fun appointmentDoctorExpert(id: Long): Boolean {
        executeWithResponse {
            doctorsApi.postExpertRequest(id)
        }.apply {
            return checkForSuccess()
        }
    }

}
