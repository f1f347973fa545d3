/*
 * Reads the timezone list and the user's current timezone from TimezoneDataSource, and changes the
 * current one. It signals onTimezoneChanged only when the change succeeded.
 */
package ru.velnevan.domain.interactor.timezone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.timezone.TimezoneDataSource
import ru.velnevan.data.api.network.models.Timezone

class TimezoneInteractorImpl(
    private val timezoneDataSource: TimezoneDataSource
) : TimezoneInteractor {

    override val onTimezoneChanged: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun getAll(): Flow<List<Timezone>> = flow {
        emit(timezoneDataSource.getAll())
    }

    override fun getCurrentTimezone(): Flow<Timezone> = flow {
        emit(timezoneDataSource.getCurrentTimezone())
    }

    override fun setCurrentTimezone(id: Long): Flow<Boolean> = flow {
        val result = timezoneDataSource.setCurrentTimezone(id)
        // The signal is sent before emitting, so subscribers take it before the caller sees true.
        // A false result sends no signal.
        if (result) onTimezoneChanged.emit(Unit)
        emit(result)
    }
}
