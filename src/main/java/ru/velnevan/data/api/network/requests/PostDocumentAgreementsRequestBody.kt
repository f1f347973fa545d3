/*
 * Request body pairing a document's publicId with a consultation id.
 */
package ru.velnevan.data.api.network.requests

data class PostDocumentAgreementsRequestBody(
    val publicId: String,
    val consultationId: Long
)
