/*
 * Forwards partner and clinic requests to ClinicDataSource inside cold flows, which send one
 * request each time they are collected. changePartner also signals a successful switch on
 * onClinicChanged.
 */
package ru.velnevan.domain.interactor.clinic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.clinic.ClinicDataSource
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.Partner

class ClinicInteractorImpl(
    private val clinicDataSource: ClinicDataSource
) : ClinicInteractor {

    /**
     * It has no replay and no buffer, so emit suspends until the current subscribers take the
     * event, and the event is lost if none are collecting.
     */
    override val onClinicChanged: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getAll(): Flow<List<Partner>> = flow {
        emit(clinicDataSource.getAll())
    }

    override fun changePartner(id: Long): Flow<Boolean> = flow {
        val result = clinicDataSource.changePartner(id)
        // A false result sends no event. A true one is signalled before the caller of
        // changePartner receives it.
        if (result) onClinicChanged.emit(Unit)
        emit(result)
    }

    override fun getClinics(specializationId: Long?): Flow<List<Clinic>> = flow {
        // The first argument is always null; only specializationId varies.
        emit(clinicDataSource.getClinics(null, specializationId))
    }

    override fun getFilterRanges(): Flow<ClinicFilterRanges> = flow {
        emit(clinicDataSource.getFilterRanges())
    }
}
