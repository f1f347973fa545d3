/*
 * Declares document data calls that list short infos, load one document's content or PDF, and
 * accept a document.
 */
package ru.velnevan.data.api.network.api.document

import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentShortInfo

interface DocumentsDataSource {
    /**
     * slotId may be null.
     */
    fun loadDocumentsForConsultationFromServer(slotId: Long?): List<DocumentShortInfo>
    fun loadDocumentsFromServer(
        productId: Long?,
        partnerId: Long?,
        type: String?
    ): List<DocumentShortInfo>
    /**
     * Shares its signature with loadDocumentPdfFromServer, a String id plus a nullable Long, and
     * both return Document.
     */
    fun loadDocumentContentFromServer(documentId: String, orderId: Long?): Document
    fun loadDocumentPdfFromServer(documentId: String, orderId: Long?): Document
    /**
     * consultationId is required here, and only a Boolean comes back.
     */
    fun acceptDocument(documentId: String, consultationId: Long): Boolean
}
