package ru.velnevan.domain.interactor.document

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.DocumentShortInfo

/**
 * Legal documents: of the service, of a product, of a consultation.
 */
interface DocumentInteractor {

    /**
     * With no arguments, the documents of the service.
     */
    fun getDocuments(
        productId: Long? = null,
        partnerId: Long? = null,
        type: String? = null
    ): Flow<List<DocumentShortInfo>>

    fun getDocumentsForConsultation(slotId: Long?): Flow<List<DocumentShortInfo>>

    fun getDocumentContent(documentId: String, consultationId: Long?): Flow<Document>

    fun getDocumentPdf(documentId: String, consultationId: Long): Flow<DocumentPdf>

    fun acceptDocument(documentId: String, consultationId: Long): Flow<Boolean>
}
