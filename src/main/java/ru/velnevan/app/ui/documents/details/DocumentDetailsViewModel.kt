/*
 * Fetches one document's content by id on creation and on each loadDocument call, publishing it as
 * Content or Error through screenState.
 */
package ru.velnevan.app.ui.documents.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.document.DocumentInteractor

/**
 * The text of one document of the service, by its public id.
 */
class DocumentDetailsViewModel(
    private val documentId: String,
    private val documentInteractor: DocumentInteractor
) : ViewModel() {

    /**
     * Starts as Loading so the screen shows the loader before the first result.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadDocument()
    }

    fun loadDocument() {
        viewModelScope.launch {
            flowHandler(documentInteractor.getDocumentContent(documentId, null), {
                // A null html becomes an empty string, so Content always carries text for the
                // screen to render.
                _screenState.postValue(ScreenState.Content(it.html ?: ""))
            }, {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }
}
