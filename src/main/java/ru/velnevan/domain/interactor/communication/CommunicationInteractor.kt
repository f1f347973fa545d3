/*
 * Declares two calls: one lists the communication channels, and one posts a chosen channel type
 * for an order and reports success as a Boolean.
 */
package ru.velnevan.domain.interactor.communication

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

/**
 * Channels of communication with the doctor (chat, video).
 */
interface CommunicationInteractor {
    fun getCommunication(): Flow<List<Communication>>
    fun postCommunication(orderId: Long, communicationType: CommunicationType): Flow<Boolean>
}
