package ru.velnevan.domain.interactor.timezone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.Timezone

/**
 * The user's timezone on the server.
 */
interface TimezoneInteractor {

    /**
     * Emitted after the timezone was changed.
     */
    val onTimezoneChanged: MutableSharedFlow<Unit>

    fun getAll(): Flow<List<Timezone>>

    fun getCurrentTimezone(): Flow<Timezone>

    fun setCurrentTimezone(id: Long): Flow<Boolean>
}
