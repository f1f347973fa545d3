/*
 * Wraps CommunicationApi calls in executeWithResponse. The list of communication methods is
 * returned only when the response reports success and has non-null data. Creating a method for an
 * order reports its outcome through checkForSuccess.
 */
package ru.velnevan.data.api.network.api.communication

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.requests.PostCommunicationMethodsCreateRequestBody

internal class CommunicationDataSourceImpl(private val communicationApi: CommunicationApi) :
    CommunicationDataSource, RetrofitDataSource {

    override fun getCommunication(): List<Communication> {
        executeWithResponse { communicationApi.getCommunicationMethods() }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }

    override fun postCommunication(orderId: Long, type: CommunicationType): Boolean {
        executeWithResponse {
            // The request body carries the order id and the type's value property, not the enum
            // itself.
            communicationApi.postCommunicationMethodsCreate(
                PostCommunicationMethodsCreateRequestBody(orderId, type.value)
            )
        }.apply {
            return checkForSuccess()
        }
    }
}
