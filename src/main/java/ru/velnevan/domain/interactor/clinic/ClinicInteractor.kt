package ru.velnevan.domain.interactor.clinic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.Partner

/**
 * The clinic networks (partners) of the user.
 */
interface ClinicInteractor {

    /**
     * Emitted after the current partner was changed.
     */
    val onClinicChanged: MutableSharedFlow<Unit>

    fun getAll(): Flow<List<Partner>>

    fun changePartner(id: Long): Flow<Boolean>

    /** The clinics where the specialization (any, when null) is received. */
    fun getClinics(specializationId: Long?): Flow<List<Clinic>>

    fun getFilterRanges(): Flow<ClinicFilterRanges>
}
