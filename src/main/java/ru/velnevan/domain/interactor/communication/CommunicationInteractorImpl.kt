/*
 * Wraps CommunicationDataSource in cold flows. Each collection makes one data-source call and
 * emits its result. An exception from that call reaches the collector.
 */
package ru.velnevan.domain.interactor.communication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.communication.CommunicationDataSource
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

class CommunicationInteractorImpl(
    private val communicationDataSource: CommunicationDataSource
) : CommunicationInteractor {

    override fun getCommunication(): Flow<List<Communication>> = flow {
        emit(communicationDataSource.getCommunication())
    }

    override fun postCommunication(orderId: Long, communicationType: CommunicationType): Flow<Boolean> = flow {
        emit(communicationDataSource.postCommunication(orderId, communicationType))
    }
}
