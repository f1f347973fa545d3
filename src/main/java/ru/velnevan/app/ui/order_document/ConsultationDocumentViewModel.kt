/*
 * Drives a screen that shows a consultation document as HTML and lets the user download it as a
 * PDF or accept it. Construction starts the content load. Each action launches a coroutine in
 * viewModelScope that passes an interactor flow to flowHandler with success and error callbacks.
 * The download and accept flags are LiveData booleans that the view can observe to show progress.
 * Errors are shown through DialogsManager snackbars.
 */
package ru.velnevan.app.ui.order_document

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.interactor.document.DocumentInteractor

class ConsultationDocumentViewModel(
    private val documentId: String,
    private val consultationId: Long,
    private val dialogsManager: DialogsManager,
    private val documentInteractor: DocumentInteractor,
    private val saveDocumentPdfInFileManager: SaveDocumentPdfInFileManager
) : ViewModel() {

    /**
     * Starts as Loading. It becomes Content only when the loaded document has non-null html, and
     * Error when the load fails.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-off navigation events. It carries Chat after a successful accept.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _downloadFile = MutableLiveData(false)
    val downloadFile: LiveData<Boolean> = _downloadFile

    private val _acceptDocument = MutableLiveData(false)
    val acceptDocument: LiveData<Boolean> = _acceptDocument

    init {
        loadDocument()
    }

    fun downloadDocument() {
        // The flag is raised before the request starts. The onCompletion below clears it, because
        // onCompletion runs after the flow ends normally and after it fails.
        _downloadFile.postValue(true)
        viewModelScope.launch {
            flowHandler(
                documentInteractor.getDocumentPdf(documentId, consultationId)
                    .onCompletion {
                        _downloadFile.value = false
                    },
                onSuccess = { file ->
                    saveDocumentPdf(file)
                    dialogsManager.showNotification("Документ сохранен")
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                })
        }
    }

    /**
     * Only StartDownloadFileException is caught and shown as a snackbar. Any other exception from
     * save is not caught here.
     */
    private fun saveDocumentPdf(documentPdf: DocumentPdf) {
        try {
            saveDocumentPdfInFileManager.save(documentPdf)
        } catch (e: StartDownloadFileException) {
            dialogsManager.showThrowableSnackbar(e)
        }
    }

    /**
     * A true result leaves the flag raised and sends Chat. A false result or an error lowers the
     * flag again, so the view can allow another attempt.
     */
    fun acceptDocument() {
        _acceptDocument.postValue(true)
        viewModelScope.launch {
            flowHandler(
                documentInteractor.acceptDocument(documentId, consultationId),
                onSuccess = {
                    if (it) _screenEvent.postValue(ScreenEvent.Chat) else _acceptDocument.postValue(false)
                },
                onError = {
                    _acceptDocument.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Public, so the view can call it again after an Error state. If html is null, no state is
     * posted, so the first load leaves the screen in Loading.
     */
    fun loadDocument() {
        viewModelScope.launch {
            flowHandler(
                documentInteractor.getDocumentContent(documentId, consultationId),
                onSuccess = {
                    it.html?.let { text -> _screenState.postValue(ScreenState.Content(text)) }
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }
}
