/*
 * Lists the analyses of one group, optionally narrowed by a search phrase, together with the
 * basket's total price. Each load combines the group's analyses with the short basket and maps
 * every analysis to a widget. The widget's clicks open details, or add it to or remove it from the
 * basket. Each load posts Content plus an empty-list flag. Basket changes, from these widgets or
 * from the interactor's shared basket flow, update only the price fields and do not remap the
 * list.
 */
package ru.velnevan.app.ui.analyzes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.analysis.AnalysisItemWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * The analyses of one group; a phrase of three characters or more searches within the group.
 */
class AnalyzesViewModel(
    private val groupId: Long?,
    private val analyzesInteractor: AnalyzesInteractor,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _price = MutableLiveData<Int>()
    val price: LiveData<Int> = _price

    private val _priceFormat = MutableLiveData<String?>()
    val priceFormat: LiveData<String?> = _priceFormat

    private val _showEmptyText = MutableLiveData<Boolean>()
    val showEmptyText: LiveData<Boolean> = _showEmptyText

    private var searchPhrase: String? = null
    /**
     * Job of the latest load; each new load cancels it, so an older search's result cannot replace
     * a newer one.
     */
    private var loadJob: Job? = null

    init {
        loadAnalysesGroup()
        viewModelScope.launch {
            // Runs alongside the loads for the view model's lifetime and updates only the price
            // fields on each emission of the shared basket flow.
            flowHandler(this, analyzesInteractor.onAnalysisBasketSharedFlow, ::setBasket)
        }
    }

    fun loadAnalysesGroup() {
        loadJob?.cancel()
        _screenState.postValue(ScreenState.Loading)
        loadJob = viewModelScope.launch {
            val flow = combine(
                analyzesInteractor.getAnalyzes(groupId, searchPhrase),
                analyzesInteractor.getAnalyzesBasketShort()
            ) { analyzes, basket -> mapData(analyzes, basket) }
            flowHandler(flow, { items ->
                _screenState.postValue(ScreenState.Content(items))
                // An empty result still posts Content; this flag tells the screen to show its
                // empty text.
                _showEmptyText.postValue(items.isEmpty())
            }, {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }

    fun changeSearchPhrase(text: String) {
        // A phrase of two characters or fewer becomes null. "abc" searches, while "ab" clears the
        // search. Going from "a" to "ab" leaves the phrase null and triggers no reload.
        val phrase = text.takeIf { it.length > 2 }
        if (phrase == searchPhrase) return
        searchPhrase = phrase
        loadAnalysesGroup()
    }

    private fun mapData(analyzes: List<Analysis>, basket: AnalyzesBasket): List<WidgetItem> {
        // Posts the combined basket's prices as part of every load.
        setBasket(basket)
        return analyzes.map {
            val presModel = analyzesToPresModelMapper.map(it, basket.items)
            presModel.onClick = { id, title -> _screenEvent.postValue(ScreenEvent.Details(id, title)) }
            presModel.onAddClick = { id -> changeBasket(analyzesInteractor.postAnalysisBasket(id)) }
            presModel.deleteClick = { id -> changeBasket(analyzesInteractor.deleteAnalysisBasket(id)) }
            AnalysisItemWidget(presModel)
        }
    }

    private fun changeBasket(flow: Flow<AnalyzesBasket>) {
        viewModelScope.launch {
            flowHandler(flow, ::setBasket, dialogsManager::showThrowableSnackbar)
        }
    }

    private fun setBasket(basket: AnalyzesBasket) {
        _price.postValue(basket.totalPrice ?: 0)
        _priceFormat.postValue(basket.totalPriceFormat ?: "")
    }
}
