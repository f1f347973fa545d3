/*
 * Forwards each doctor query to DoctorsDataSource inside a cold flow. Nothing is requested until
 * the flow is collected, and every collection sends a new request and emits the single result
 * unchanged. No parameter is checked or transformed here, so null filters, ids and steps reach the
 * data source exactly as given. Any exception the data source throws ends the flow at the
 * collector.
 */
package ru.velnevan.domain.interactor.doctors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSource
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

class DoctorsInteractorImpl(
    private val doctorsDataSource: DoctorsDataSource
) : DoctorsInteractor {

    override fun getDoctorsFullNameFromServer(): Flow<List<Doctor>> = flow {
        emit(doctorsDataSource.loadDoctorsFullNameFromServer())
    }

    /**
     * search and clinicFilterSettings pass through together; a null in either is left to
     * loadDoctorsFromServer.
     */
    override fun getDoctors(search: String?, clinicFilterSettings: ClinicFilterSettings?): Flow<List<Doctor>> = flow {
        emit(doctorsDataSource.loadDoctorsFromServer(search, clinicFilterSettings))
    }

    override fun getDoctor(id: Long, specializationId: Long?): Flow<DoctorDetails> = flow {
        emit(doctorsDataSource.loadDoctorFromServer(id, specializationId))
    }

    override fun getReviews(doctorId: Long): Flow<List<DoctorReview>> = flow {
        emit(doctorsDataSource.loadReviewsFromServer(doctorId))
    }

    /**
     * receptionTypeId and clinicId may be null and are forwarded as is.
     */
    override fun getDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): Flow<List<DoctorInfo>> = flow {
        emit(doctorsDataSource.loadDoctorAppointmentInfo(doctorId, specializationId, receptionTypeId, clinicId))
    }

    /**
     * Arguments keep the data source's order, and the date strings are emitted as received.
     */
    override fun getDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<String>> = flow {
        emit(
            doctorsDataSource.loadDoctorAppointmentDates(
                doctorId, specializationId, appointmentTypeId, clinicId, telecheckupStepId
            )
        )
    }

    /**
     * Only this call takes a date. It is passed as the string given, with no format check here.
     */
    override fun getDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<AppointmentSlot>> = flow {
        emit(
            doctorsDataSource.loadDoctorSlots(
                doctorId, date, specializationId, appointmentTypeId, clinicId, telecheckupStepId
            )
        )
    }
}
