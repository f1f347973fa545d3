package ru.velnevan.data.api.network.requests

/**
 * type is CommunicationType.value.
 */
data class PostCommunicationMethodsCreateRequestBody(
    val orderId: Long,
    val type: String
)
