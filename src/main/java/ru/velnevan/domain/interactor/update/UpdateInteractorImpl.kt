/*
 * Forwards the UpdateData to UpdateDataSource when the flow is collected and emits the one
 * UpdateCheck it returns. An exception from the call reaches the collector.
 */
package ru.velnevan.domain.interactor.update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.update.UpdateDataSource
import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

class UpdateInteractorImpl(
    private val updateDataSource: UpdateDataSource
) : UpdateInteractor {

    override fun getCheckUpdate(data: UpdateData): Flow<UpdateCheck> = flow {
        emit(updateDataSource.getCheckUpdate(data))
    }
}
