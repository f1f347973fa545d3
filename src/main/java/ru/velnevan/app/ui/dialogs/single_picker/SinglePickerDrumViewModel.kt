package ru.velnevan.app.ui.dialogs.single_picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * The items of the drum and the one under the cursor; the first one is selected until the drum
 * moves.
 */
class SinglePickerDrumViewModel(
    private val translationInteractor: TranslationInteractor
) : ViewModel() {

    private val _items = MutableLiveData<List<DrumRecyclerViewAdapter.Model.Value>>()
    val items: LiveData<List<DrumRecyclerViewAdapter.Model.Value>> = _items

    private val _onConfirm = SingleLiveEvent<DrumRecyclerViewAdapter.Model.Value>()
    val onConfirm = _onConfirm.asLiveData()

    private var selectedIndex = 0

    /**
     * With translation the values are translation keys and are shown translated.
     */
    fun setItems(items: List<DrumRecyclerViewAdapter.Model.Value>, withTranslation: Boolean) {
        _items.value = if (withTranslation) {
            items.map { it.copy(value = translationInteractor.findTranslationInCache(it.value)) }
        } else {
            items
        }
    }

    fun onItemSelectionChanged(index: Int) {
        selectedIndex = index.coerceIn(0, ((_items.value?.size ?: 0) - 1).coerceAtLeast(0))
    }

    fun saveClicked() {
        _items.value?.getOrNull(selectedIndex)?.let { _onConfirm.postValue(it) }
    }
}
