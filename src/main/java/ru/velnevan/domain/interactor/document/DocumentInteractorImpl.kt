/*
 * Forwards document requests to DocumentsDataSource inside cold flows, one request per collection.
 * getDocumentPdf is the only method that reshapes its result: it builds a DocumentPdf whose name
 * and content are never null.
 */
package ru.velnevan.domain.interactor.document

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.document.DocumentsDataSource
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.DocumentShortInfo

class DocumentInteractorImpl(
    private val documentsDataSource: DocumentsDataSource
) : DocumentInteractor {

    override fun getDocuments(productId: Long?, partnerId: Long?, type: String?): Flow<List<DocumentShortInfo>> = flow {
        emit(documentsDataSource.loadDocumentsFromServer(productId, partnerId, type))
    }

    override fun getDocumentsForConsultation(slotId: Long?): Flow<List<DocumentShortInfo>> = flow {
        emit(documentsDataSource.loadDocumentsForConsultationFromServer(slotId))
    }

    /**
     * consultationId may be null here. The PDF and accept calls require one.
     */
    override fun getDocumentContent(documentId: String, consultationId: Long?): Flow<Document> = flow {
        emit(documentsDataSource.loadDocumentContentFromServer(documentId, consultationId))
    }

    /**
     * The PDF is named by its title, or by the document id when it has none.
     */
    override fun getDocumentPdf(documentId: String, consultationId: Long): Flow<DocumentPdf> = flow {
        // The loaded document's title and content may both be null. The next line fills them in.
        val document = documentsDataSource.loadDocumentPdfFromServer(documentId, consultationId)
        // A missing content becomes an empty string, so the caller still receives a DocumentPdf
        // when the server sent no body. For example, a null title with documentId "42" gives the
        // name "42".
        emit(DocumentPdf(document.title ?: documentId, document.content ?: ""))
    }

    override fun acceptDocument(documentId: String, consultationId: Long): Flow<Boolean> = flow {
        emit(documentsDataSource.acceptDocument(documentId, consultationId))
    }
}
