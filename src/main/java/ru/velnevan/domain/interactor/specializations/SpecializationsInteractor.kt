package ru.velnevan.domain.interactor.specializations

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

/**
 * Medical specializations and the kinds of appointment within them.
 */
interface SpecializationsInteractor {

    /** The specializations of a reception type, or all of them when it is null. */
    fun getSpecializations(receptionTypeId: Long?): Flow<List<Specialization>>

    fun getSpecializationDetails(id: Long): Flow<SpecializationDetails>

    fun getAppointmentTypes(specializationId: Long): Flow<List<AppointmentType>>
}
