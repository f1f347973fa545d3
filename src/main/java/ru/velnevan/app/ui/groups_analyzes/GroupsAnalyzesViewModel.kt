/*
 * Shows a list of analysis groups and, once a search phrase of three or more characters is typed,
 * a flat list of matching analyses with basket add and remove actions. Group rows are cached so
 * that clearing the phrase brings them back without a reload. A new phrase cancels the previous
 * search before its own starts. Every basket result, whether from the initial load, a search, an
 * add or remove, or the two shared basket flows, goes through setBasket into price and
 * priceFormat.
 */
package ru.velnevan.app.ui.groups_analyzes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.analyzes.AnalyzesToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.analysis.AnalysisItemWidget
import ru.velnevan.widgets.analyzes.groups_analyzes.GroupsAnalyzesItem
import ru.velnevan.widgets.base.WidgetItem

class GroupsAnalyzesViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val analysisGroupToPresModelMapper: AnalysisGroupToPresModelMapper,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {
    /**
     * Starts in Loading, so progress shows until the first groups emission or a failure posts
     * Content or Error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Set to true as a search begins, then to whether its result list is empty; the group path
     * leaves it unchanged.
     */
    private val _showEmptyText = MutableLiveData<Boolean>()
    val showEmptyText: LiveData<Boolean> = _showEmptyText

    private val _showAnalyses = MutableLiveData<Boolean>()
    val showAnalyses: LiveData<Boolean> = _showAnalyses

    private val _price = MutableLiveData<Int>()
    val price: LiveData<Int> = _price

    private val _priceFormat = MutableLiveData<String>()
    val priceFormat: LiveData<String> = _priceFormat

    // Cached group items, shown again when the search phrase is cleared
    private val groupsAnalyzes = mutableListOf<WidgetItem>()

    // Collection of the current search phrase; replaced when the phrase changes
    private var searchJob: Job? = null

    /**
     * All three run in viewModelScope and end when the ViewModel is cleared.
     */
    init {
        loadAnalysesGroup()
        subscribeOnBasket()
        subscribeOnBasketGroup()
    }

    fun loadAnalysesGroup() {
        viewModelScope.launch {
            // combine re-runs the block whenever either flow emits, using the latest value of the
            // other, so the groups and the basket total refresh together.
            val flow = combine(
                analyzesInteractor.getAnalyzesGroups(),
                analyzesInteractor.getAnalyzesBasketShort()
            ) { groups, analyzesBasket ->
                setBasket(analyzesBasket.totalPrice, analyzesBasket.totalPriceFormat)
                mapData(groups)
            }
            flowHandler(
                this,
                flow,
                { list ->
                    _screenState.postValue(ScreenState.Content(list))
                },
                {
                    _screenState.postValue(ScreenState.Error)
                })
        }
    }

    private fun loadAnalysesSearch(title: String) {
        // Cancelling the earlier search keeps results for an outdated phrase from overwriting the
        // screen while the user keeps typing.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val flow = combine(
                analyzesInteractor.getAnalyzes(title = title),
                analyzesInteractor.getAnalyzesBasketShort()
            ) { list, analyzesBasket ->
                mapData(list, analyzesBasket)
            }
            flowHandler(
                this,
                flow,
                { list ->
                    _screenState.postValue(ScreenState.Content(list))
                    _showEmptyText.postValue(list.isEmpty())
                },
                {
                    _screenState.postValue(ScreenState.Error)
                })
        }
    }

    /**
     * For example, "ab" restores the cached groups and "abc" starts a search; the raw length is
     * checked, so spaces count.
     */
    fun changeSearchPhrase(text: String) {
        // Search starts from three characters; shorter phrases show the groups
        if (text.length > 2) {
            // The empty text shows during loading until the search result posts its real
            // emptiness.
            _showEmptyText.postValue(true)
            _screenState.postValue(ScreenState.Loading)
            _showAnalyses.postValue(true)
            loadAnalysesSearch(text)
        } else {
            // Stops a running search so its late results cannot replace the restored groups.
            searchJob?.cancel()
            _showAnalyses.postValue(false)
            _screenState.postValue(ScreenState.Content(groupsAnalyzes))
        }
    }

    /**
     * Runs on each groups emission, clearing and refilling the cache, and returns the cache
     * itself; each row's click posts a Detail event with the clicked analysis.
     */
    internal fun mapData(items: List<AnalysisGroup>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        groupsAnalyzes.clear()
        items.forEach {
            val presModel = analysisGroupToPresModelMapper.map(it)
            presModel.onClick = { analysis ->
                _screenEvent.postValue(ScreenEvent.Detail(analysis))
            }
            list.add(GroupsAnalyzesItem(presModel))
        }
        groupsAnalyzes.addAll(list)
        return groupsAnalyzes
    }

    /**
     * Builds search rows and also pushes the basket total, because the search combine block does
     * not. Each row's click posts Details, and its add and delete actions call the basket methods
     * below.
     */
    internal fun mapData(
        analyzes: List<Analysis>,
        analyzesBasket: AnalyzesBasket
    ): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        setBasket(analyzesBasket.totalPrice, analyzesBasket.totalPriceFormat)
        analyzes.forEach {
            // The current basket items go to the mapper together with each analysis.
            val presModel = analyzesToPresModelMapper.map(it, analyzesBasket.items)
            presModel.onClick = { analysisId, analysisTitle ->
                _screenEvent.postValue(ScreenEvent.Details(analysisId, analysisTitle))
            }
            presModel.onAddClick = { analysisId ->
                addToBasket(analysisId)
            }
            presModel.deleteClick = { analysisId ->
                removeFromBasket(analysisId)
            }
            list.add(AnalysisItemWidget(presModel))
        }
        return list
    }

    /**
     * A success posts the returned basket's total, and a failure shows a snackbar without touching
     * screen state.
     */
    private fun addToBasket(analysisId: Long) {
        viewModelScope.launch {
            val flow = analyzesInteractor.postAnalysisBasket(analysisId, false)
            flowHandler(
                this,
                flow,
                { basket ->
                    setBasket(basket.totalPrice, basket.totalPriceFormat)
                }, { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                })
        }
    }

    /**
     * Mirrors addToBasket but deletes the analysis from the basket.
     */
    private fun removeFromBasket(analysisId: Long) {
        viewModelScope.launch {
            val flow = analyzesInteractor.deleteAnalysisBasket(analysisId)
            flowHandler(
                this,
                flow,
                { basket ->
                    setBasket(basket.totalPrice, basket.totalPriceFormat)
                }, { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                })
        }
    }

    /**
     * Missing values become 0 and an empty string, so observers never receive null.
     */
    internal fun setBasket(price: Int? = null, priceFormat: String? = null) {
        _price.postValue(price ?: 0)
        _priceFormat.postValue(priceFormat ?: "")
    }

    /**
     * No error callback is passed, so only successful emissions update the total.
     */
    private fun subscribeOnBasket() {
        viewModelScope.launch {
            flowHandler(
                this,
                analyzesInteractor.onAnalysisBasketSharedFlow,
                { basket ->
                    setBasket(basket.totalPrice, basket.totalPriceFormat)
                })
        }
    }

    /**
     * Applies emissions from a second basket flow of the interactor the same way as
     * subscribeOnBasket.
     */
    private fun subscribeOnBasketGroup() {
        viewModelScope.launch {
            flowHandler(
                this,
                analyzesInteractor.onAnalysisBasketMutableSharedFlow,
                { basket ->
                    setBasket(basket.totalPrice, basket.totalPriceFormat)
                })
        }
    }
}
