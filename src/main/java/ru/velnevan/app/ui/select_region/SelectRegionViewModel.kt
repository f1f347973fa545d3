/*
 * Loads the server's regions once when created and turns them into drum rows of name and id. The
 * raw list is kept so that the drum's index can be mapped back to a Region on save.
 */
package ru.velnevan.app.ui.select_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.domain.interactor.region.RegionInteractor
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * The regions of the server on a drum; the first one is selected until the drum moves.
 */
class SelectRegionViewModel(
    private val regionInteractor: RegionInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onRegionSelected = SingleLiveEvent<Region>()
    val onRegionSelected = _onRegionSelected.asLiveData()

    private var regions: List<Region> = emptyList()
    private var selectedIndex = 0

    init {
        viewModelScope.launch {
            // A failed load only shows a snackbar, and the state stays Loading.
            flowHandler(regionInteractor.getRegions(), { loaded ->
                regions = loaded
                _screenState.postValue(
                    ScreenState.Content(loaded.map { DrumRecyclerViewAdapter.Model.Value(it.name, it.id) })
                )
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    fun onRegionSelectionChanged(index: Int) {
        // Clamped to the loaded list: with 5 regions, 7 becomes 4 and -1 becomes 0. With no
        // regions the upper bound is lifted to 0, because coerceIn throws when the maximum is
        // below the minimum.
        selectedIndex = index.coerceIn(0, (regions.size - 1).coerceAtLeast(0))
    }

    fun saveClicked() {
        // Nothing is posted before the list loads or when it is empty.
        regions.getOrNull(selectedIndex)?.let { _onRegionSelected.postValue(it) }
    }
}
