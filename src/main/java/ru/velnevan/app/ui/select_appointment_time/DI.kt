/*
 * Koin module; five nullable ids are destructured by position, so callers must pass doctorId,
 * specializationId, appointmentTypeId, clinicId and telecheckupStepId in that order.
 */
package ru.velnevan.app.ui.select_appointment_time

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectAppointmentTimeScreenModule = module {
    viewModel { (doctorId: Long?, specializationId: Long?, appointmentTypeId: Long?, clinicId: Long?, telecheckupStepId: Long?) ->
        SelectAppointmentTimeViewModel(
            doctorId, specializationId, appointmentTypeId, clinicId, telecheckupStepId, get(), get(), get(), get()
        )
    }
}
