/*
 * Builds the document rows once, in init, and exposes them as screen state. Each row's click opens
 * its document url in a browser.
 */
package ru.velnevan.app.ui.product_document

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.document.DocumentItemWidget

class ProductDocumentsViewModel(
  private val documents: List<ProductDocument>,
  private val startActivitiesManager: StartActivitiesManager,
  private val documentToPresModelMapper: DocumentToPresModelMapper
) : ViewModel() {

  private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
  val screenState: LiveData<ScreenState> = _screenState

  init {
    // postValue delivers later on the main thread, so observers may see Loading first. An empty
    // documents list gives Content with no rows.
    _screenState.postValue(ScreenState.Content(mapData()))
  }

  private fun mapData(): List<WidgetItem> = buildList {
    documents.forEachIndexed { index, document ->
      add(DocumentItemWidget(
        documentToPresModelMapper.mapDocuments(document, index == documents.size - 1)
          .apply { onClick = { onDocumentClicked(it.documentUrl) } }
      ))
    }
  }

  private fun onDocumentClicked(documentUrl: String) {
    startActivitiesManager.openBrowser(documentUrl)
  }
}
