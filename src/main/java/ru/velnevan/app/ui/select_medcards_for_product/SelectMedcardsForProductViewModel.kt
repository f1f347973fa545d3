/*
 * Loads medcards for a product, or for an order when forOrder is set, and keeps the chosen ids in
 * the selected set. The view reports the row counts through setSizeAdultEmc and setSizeChildEmc,
 * and each check change through onMedcardCheckerChanged. Every change calls refreshSelection,
 * which recomputes both block flags, both counters and whether Next is enabled. onNextClicked
 * posts the ids straight away for a product. For an order it saves them first and posts them on
 * success.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

/**
 * The medcards a product covers, up to its maximum: chosen before buying it (productId), or
 * changed for a bought one (orderId), in which case Next saves them.
 */
class SelectMedcardsForProductViewModel(
    private val productId: Long?,
    private val orderId: Long?,
    private val shopInteractor: ShopInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Mutable from outside; it carries the ids chosen when Next succeeds.
     */
    val onEmcSelected = SingleLiveEvent<List<Long>>()

    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility
    private val _refreshNote = MutableLiveData<String>()
    val refreshNote: LiveData<String> = _refreshNote
    private val _setAdultEmcSelectorBlocked = MutableLiveData<Boolean>()
    val setAdultEmcSelectorBlocked: LiveData<Boolean> = _setAdultEmcSelectorBlocked
    private val _setChildEmcSelectorBlocked = MutableLiveData<Boolean>()
    val setChildEmcSelectorBlocked: LiveData<Boolean> = _setChildEmcSelectorBlocked
    private val _refreshAdultCounter = MutableLiveData<String>()
    val refreshAdultCounter: LiveData<String> = _refreshAdultCounter
    private val _refreshChildCounter = MutableLiveData<String>()
    val refreshChildCounter: LiveData<String> = _refreshChildCounter
    /**
     * Starts as false, so Next stays disabled until a medcard is checked.
     */
    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled
    private val _setProductToolbar = MutableLiveData<String>()
    val setProductToolbar: LiveData<String> = _setProductToolbar

    /** An order id of 0 is the screen opened for a product. */
    private val forOrder = (orderId ?: 0L) > 0L
    /**
     * Used when no info has arrived yet, and also when the server gives no maximum.
     */
    private var maxCount = 1
    /**
     * Splits the selected ids into the adult and child counters.
     */
    private var adultIds = emptySet<Long>()
    /**
     * A linked set keeps the order of the taps, and adding an id twice has no effect.
     */
    private val selected = linkedSetOf<Long>()
    /**
     * These sizes come from the view, not from the loaded data, so a counter reads "n/0" until its
     * size is reported.
     */
    private var adultSize = 0
    private var childSize = 0

    init {
        _setProductToolbar.value = translationInteractor.findTranslationInCache("product.medcards.title")
        loadEmc()
    }

    fun loadEmc() {
        // Public, so the view can call it again after Error.
        _screenState.postValue(ScreenState.Loading)
        // forOrder is true only for a non-null positive orderId, so the !! cannot throw there. A
        // null productId is sent as 0.
        val flow = if (forOrder) shopInteractor.getMedcardsForOrder(orderId!!) else shopInteractor.getMedcardsForProduct(productId ?: 0L)
        viewModelScope.launch {
            flowHandler(flow, { info ->
                maxCount = info.maxCount ?: 1
                val medcards = info.medcards.orEmpty()
                adultIds = medcards.filter { it.isAdult }.map { it.id }.toSet()
                // The set is cleared so that ids from an earlier load do not carry over.
                selected.clear()
                // Only preselected ids found among the loaded medcards are kept. For example,
                // selectedIds 5 and 9 with medcards 5 and 7 leave only 5.
                selected.addAll(info.selectedIds.orEmpty().filter { id -> medcards.any { it.id == id } })
                // The note text, a space, then the limit; with maxCount 3 it ends in " 3".
                _refreshNote.postValue(translationInteractor.findTranslationInCache("product.medcards.note") + " " + maxCount)
                // map reads selected, so the selected set must be filled before the rows are
                // built.
                _screenState.postValue(ScreenState.Content(
                    medcards.filter { it.isAdult }.map(::map),
                    medcards.filterNot { it.isAdult }.map(::map)
                ))
                // This also hides a loader left showing by an earlier save.
                _setContentLoaderVisibility.postValue(false)
                refreshSelection()
            }) { _screenState.postValue(ScreenState.Error) }
        }
    }

    fun setSizeAdultEmc(size: Int) {
        adultSize = size
        refreshSelection()
    }

    fun setSizeChildEmc(size: Int) {
        childSize = size
        refreshSelection()
    }

    fun onMedcardCheckerChanged(id: Long, isSelected: Boolean) {
        // Removing an id that is absent, or adding one already present, changes nothing, but the
        // views are still refreshed.
        if (isSelected) selected.add(id) else selected.remove(id)
        refreshSelection()
    }

    /**
     * Both lists share one limit, so checking a medcard in either list counts toward it.
     */
    fun onNextClicked() {
        val ids = selected.toList()
        // For a product, the ids go back to the view without any request.
        if (!forOrder) {
            onEmcSelected.postValue(ids)
            return
        }
        _setContentLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // On success the loader stays shown while the ids are posted.
            flowHandler(shopInteractor.setMedcardsForOrder(orderId!!, ids), { onEmcSelected.postValue(ids) }) {
                _setContentLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    private fun refreshSelection() {
        // For example, with maxCount 2 and two ids selected, both adapters are blocked and only
        // the checked boxes stay enabled.
        val full = selected.size >= maxCount
        _setAdultEmcSelectorBlocked.postValue(full)
        _setChildEmcSelectorBlocked.postValue(full)
        // For example, with selected 5 and 7, adultIds containing 5, and adultSize 3, the counter
        // shows "1/3", and the child counter shows "1/" followed by childSize.
        _refreshAdultCounter.postValue("${selected.count { it in adultIds }}/$adultSize")
        _refreshChildCounter.postValue("${selected.count { it !in adultIds }}/$childSize")
        _setNextButtonEnabled.postValue(selected.isNotEmpty())
    }

    /**
     * Null name parts are skipped. A medcard with no last name shows its name alone; with both
     * missing, the name is empty.
     */
    private fun map(medcard: Medcard) = EmcPresModel(
        id = medcard.id,
        name = listOfNotNull(medcard.lastName, medcard.name).joinToString(" "),
        isSelected = medcard.id in selected
    )
}
