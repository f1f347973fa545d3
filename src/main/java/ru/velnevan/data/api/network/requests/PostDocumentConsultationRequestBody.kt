/*
 * Holds one nullable slot id as a request body.
 */
package ru.velnevan.data.api.network.requests

data class PostDocumentConsultationRequestBody(
    val slotId: Long?,
)
