/*
 * Loads document summaries for the screen and turns them into list widgets. Loading starts in init
 * and again on each loadDocuments call, with the source string choosing the interactor call. The
 * raw results are kept in loadedDocuments, and the mapped widgets are posted as Content, or Error
 * is posted on failure. Widget clicks come back through onDocumentClicked, which either opens the
 * document's URL in a browser or emits a Document event for the screen.
 */
package ru.velnevan.app.ui.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentItemWidget
import ru.velnevan.widgets.document.DocumentPresModel

class DocumentsViewModel(
  private val productId: Long?,
  private val partnerId: Long?,
  private val slotId: Long?,
  private val documentsSource: String,
  private val filter: String?,
  private val documentInteractor: DocumentInteractor,
  private val startActivitiesManager: StartActivitiesManager,
  private val documentToPresModelMapper: DocumentShortInfoToPresModelMapper,
) : ViewModel() {

  /**
   * Состояние
   */

  private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
  /**
   * Starts as Loading, so the first observer shows progress before any result arrives.
   */
  val screenState: LiveData<ScreenState> = _screenState

  /**
   * Осн. события
   */

  private val _screenEvent = SingleLiveEvent<ScreenEvent>()
  val screenEvent: LiveData<ScreenEvent> = _screenEvent

  /**
   * Raw results of the latest successful load, kept so a click can look up the document's url by
   * its id.
   */
  private val loadedDocuments = mutableListOf<DocumentShortInfo>()

  /**
   * lifecycle
   */

  init {
    loadDocuments()
  }

  /**
   * Методы
   */

  fun loadDocuments() {
    viewModelScope.launch {
      flowHandler(
        generateLoadDocumentsSingle()
          .map { list ->
            loadedDocuments.clear()
            loadedDocuments.addAll(list)
            list.mapData()
          },
        { list -> _screenState.postValue(ScreenState.Content(list)) },
        { _screenState.postValue(ScreenState.Error) }
      )
    }
  }

  private fun generateLoadDocumentsSingle(): Flow<List<DocumentShortInfo>> {
    // An unrecognised source falls back to the same call as REGISTRATION.
    return when(documentsSource) {
      DocumentsSource.REGISTRATION.value -> documentInteractor.getDocuments()
      DocumentsSource.CONSULTATION.value -> documentInteractor.getDocumentsForConsultation(slotId)
      DocumentsSource.PRODUCT.value -> documentInteractor.getDocuments(productId,partnerId,filter)
      else -> documentInteractor.getDocuments()
    }
  }

  private fun List<DocumentShortInfo>.mapData(
  ): List<WidgetItem> {
    val list = mutableListOf<WidgetItem>()
    forEachIndexed { index: Int, item: DocumentShortInfo ->
      val model = documentToPresModelMapper.map(item, this.size - 1 == index)
      model.onClick = { doc -> onDocumentClicked(doc) }
      list.add(DocumentItemWidget(model))
    }
    return list
  }

  private fun onDocumentClicked(document: DocumentPresModel) {
    // first takes the earliest entry with a matching id and throws if none matches.
    val url = loadedDocuments.first { it.id == document.id }.url
    if (!url.isNullOrBlank()) {
      startActivitiesManager.openBrowser(url)
    } else {
      _screenEvent.postValue(ScreenEvent.Document(document))
    }
  }
}
