/*
 * Builds the basket screen's single list: the analyses in the basket, a translated laboratories
 * heading, then one line per laboratory. The basket's formatted total is posted alongside. A load
 * combines the basket flow with the laboratories flow. A removal deletes the analysis, reads the
 * first emission of the laboratories flow, and rebuilds the list from the returned basket.
 * Analysis widgets open details or remove the item; laboratory lines post a Laboratory event when
 * they have an id.
 */
package ru.velnevan.app.ui.analyzes_basket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.analyzes.AnalyzesToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.analyzes.analysis.AnalysisItemWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.text_title.TitleItemWidget
import ru.velnevan.widgets.text_title.TitlePresModel

/**
 * The analyses in the basket, its total, and the laboratories that can do them at that price.
 * Loading the laboratories fills the interactor's cache that the laboratory popup reads.
 */
class AnalyzesBasketViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _priceFormat = MutableLiveData<String>()
    val priceFormat: LiveData<String> = _priceFormat

    init {
        loadBasket()
    }

    fun loadBasket() {
        viewModelScope.launch {
            val flow = analyzesInteractor.getAnalyzesBasket().let { basketFlow ->
                combine(basketFlow, analyzesInteractor.getAnalyzesLaboratoriesMap()) { basket, labs -> mapData(basket, labs) }
            }
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    private fun removeFromBasket(id: Long) {
        viewModelScope.launch {
            // The laboratories' prices are of the new basket, so they are loaded again after the removal.
            val flow = analyzesInteractor.deleteAnalysisBasket(id).map { basket ->
                mapData(basket, analyzesInteractor.getAnalyzesLaboratoriesMap().first())
            }
            // Unlike a load, a failed removal keeps the current list and shows a snackbar instead
            // of Error.
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }, dialogsManager::showThrowableSnackbar)
        }
    }

    private fun mapData(basket: AnalyzesBasket, labs: List<AnalysisLaboratory>): List<WidgetItem> {
        // Posted before the empty check, so an emptied basket still updates the total text.
        _priceFormat.postValue(basket.totalPriceFormat ?: "")
        val analyzes = basket.items.orEmpty()
        // An empty basket yields no items at all, not even the laboratories heading, so the
        // screen's list gets nothing to show.
        if (analyzes.isEmpty()) return emptyList()
        val items = mutableListOf<WidgetItem>()
        analyzes.forEach {
            // The basket's own items go in as the second argument, where the group view model
            // passes basket.items.
            val presModel = analyzesToPresModelMapper.map(it, analyzes)
            presModel.onClick = { id, title -> _screenEvent.postValue(ScreenEvent.Details(id, title)) }
            presModel.deleteClick = ::removeFromBasket
            items.add(AnalysisItemWidget(presModel))
        }
        items.add(TitleItemWidget(TitlePresModel(translationInteractor.findTranslationInCache("analyses.basket.laboratories"), true)))
        labs.forEachIndexed { index, lab ->
            val title = listOfNotNull(lab.name, lab.address, lab.priceFormat).joinToString(", ")
            val presModel = TitlePresModel(title, index == labs.lastIndex)
            // A laboratory without an id still appears but does nothing when clicked.
            presModel.onClick = { lab.id?.let { _screenEvent.postValue(ScreenEvent.Laboratory(it)) } }
            items.add(TitleItemWidget(presModel))
        }
        return items
    }
}
