/*
 * Shows one analysis's details, whether it is in the analyses basket, and the basket's total. A
 * load combines the details flow with the short basket flow. Each pair updates the price, the
 * formatted price and the in-basket flag, then maps the details into two lists of title widgets.
 * Adding and removing call the interactor and pass the returned basket to setBasket. A null
 * analysisId makes every public method do nothing, so the state stays Loading.
 */
package ru.velnevan.app.ui.analyses_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.text_title.TitleItemWidget
import ru.velnevan.widgets.text_title.TitlePresModel

class AnalysisDetailsViewModel(
    private val analysisId: Long?,
    private val analyzesInteractor: AnalyzesInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _price = MutableLiveData<Int>()
    val price: LiveData<Int> = _price

    private val _priceFormat = MutableLiveData<String>()
    val priceFormat: LiveData<String> = _priceFormat

    /**
     * True while this analysis is in the basket.
     */
    private val _addBasket = MutableLiveData<Boolean>()
    val addBasket: LiveData<Boolean> = _addBasket

    init {
        loadAnalysisDetails()
    }

    fun loadAnalysisDetails() {
        val id = analysisId ?: return
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            val flow = combine(
                analyzesInteractor.getAnalysisDetails(id),
                analyzesInteractor.getAnalyzesBasketShort()
            ) { details, basket ->
                setBasket(basket)
                mapData(details)
            }
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    fun addToBasket() {
        analysisId?.let { changeBasket(analyzesInteractor.postAnalysisBasket(it)) }
    }

    fun removeFromBasket() {
        analysisId?.let { changeBasket(analyzesInteractor.deleteAnalysisBasket(it)) }
    }

    private fun changeBasket(flow: Flow<AnalyzesBasket>) {
        viewModelScope.launch {
            flowHandler(flow, ::setBasket, dialogsManager::showThrowableSnackbar)
        }
    }

    private fun setBasket(basket: AnalyzesBasket) {
        _price.postValue(basket.totalPrice ?: 0)
        _priceFormat.postValue(basket.totalPriceFormat ?: "")
        // True only when the basket lists an item with this id; a null items list gives false.
        _addBasket.postValue(basket.items?.any { it.id == analysisId } ?: false)
    }

    private fun mapData(details: AnalysisDetails): AnalysisDetailsPresModel {
        // Null and empty strings are dropped, e.g. a null priceFormat with a non-empty timeToDone
        // leaves a one-item laboratories list.
        val laboratories = listOfNotNull(details.priceFormat, details.timeToDone)
            .filter { it.isNotEmpty() }
        val descriptions = listOfNotNull(details.description, details.biomaterial, details.prepareInfo)
            .filter { it.isNotEmpty() }
        return AnalysisDetailsPresModel(
            laboratories = laboratories.mapIndexed { i, text -> TitleItemWidget(TitlePresModel(text, i == laboratories.lastIndex)) },
            descriptions = descriptions.mapIndexed { i, text -> TitleItemWidget(TitlePresModel(text, i == descriptions.lastIndex)) }
        )
    }
}
