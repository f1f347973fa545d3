/*
 * Wraps DocumentApi calls that list agreement documents, fetch one document as HTML or PDF, and
 * accept a document. Every call runs through executeWithResponse from RetrofitDataSource. The four
 * loaders unwrap the returned envelope and throw a plain Exception when success is false or data
 * is null. acceptDocument instead passes the envelope to checkForSuccess and returns that Boolean.
 * The class holds no state beyond the injected API, so its methods can be called in any order.
 */
package ru.velnevan.data.api.network.api.document

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.data.api.network.requests.PostDocumentAgreementsRequestBody
import ru.velnevan.data.api.network.requests.PostDocumentConsultationRequestBody

class DocumentsDataSourceImpl(
    private val documentsApi: DocumentApi
) : DocumentsDataSource, RetrofitDataSource {

    /**
     * slotId is put into the request body unchanged, null included.
     */
    override fun loadDocumentsForConsultationFromServer(slotId: Long?): List<DocumentShortInfo> {
        val response = executeWithResponse {
            documentsApi.postDocumentConsultationAgreements(
                PostDocumentConsultationRequestBody(slotId = slotId)
            )
        }

        // A failed response and a missing payload both end in the same message-less Exception, so
        // callers cannot tell them apart.
        if (!response.success)
            throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadDocumentsFromServer(
        productId: Long?, partnerId: Long?, type: String?
    ): List<DocumentShortInfo> {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreements(
                productId = productId, partnerId = partnerId, type = type
            )
        }

        if (!response.success)
            throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * documentId is sent as publicId and orderId as consultationId; the PDF loader below maps them
     * the same way.
     */
    override fun loadDocumentContentFromServer(documentId: String, orderId: Long?): Document {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreementsPublicIdHtml(
                publicId = documentId, consultationId = orderId
            )
        }

        if (!response.success)
            throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadDocumentPdfFromServer(documentId: String, orderId: Long?): Document {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreementsPublicIdPdf(
                publicId = documentId, consultationId = orderId
            )
        }

        if (!response.success)
            throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * Unlike the loaders, this method never throws by itself; its result comes from
     * checkForSuccess.
     */
    override fun acceptDocument(documentId: String, consultationId: Long): Boolean {
        val response = executeWithResponse {
            documentsApi.postDocumentAgreements(
                PostDocumentAgreementsRequestBody(publicId = documentId, consultationId = consultationId)
            )
        }

        return checkForSuccess(response)
    }
}
