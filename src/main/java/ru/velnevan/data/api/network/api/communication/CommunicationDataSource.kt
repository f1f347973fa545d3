/*
 * Declares listing Communication entries and posting a CommunicationType for an order id.
 */
package ru.velnevan.data.api.network.api.communication

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

interface CommunicationDataSource {
    fun getCommunication(): List<Communication>
    fun postCommunication(orderId: Long, type: CommunicationType): Boolean
}
