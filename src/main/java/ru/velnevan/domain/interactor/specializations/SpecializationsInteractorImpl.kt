/*
 * Wraps SpecializationsDataSource in cold flows. Each collection of a returned flow makes one
 * server call and emits its single result, and any failure reaches the collector.
 */
package ru.velnevan.domain.interactor.specializations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSource
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

class SpecializationsInteractorImpl(
    private val specializationsDataSource: SpecializationsDataSource
) : SpecializationsInteractor {

    override fun getSpecializations(receptionTypeId: Long?): Flow<List<Specialization>> = flow {
        // receptionTypeId is passed through unchanged, null included, so the data source decides
        // what a null filter returns.
        emit(specializationsDataSource.loadSpecializationsFromServer(receptionTypeId))
    }

    override fun getSpecializationDetails(id: Long): Flow<SpecializationDetails> = flow {
        emit(specializationsDataSource.loadSpecializationDetailsFromServer(id))
    }

    override fun getAppointmentTypes(specializationId: Long): Flow<List<AppointmentType>> = flow {
        emit(specializationsDataSource.loadAppointmentTypesForSpecialization(specializationId))
    }
}
