/*
 * The genders are loaded once, from init, through flowHandler. On success the list is kept,
 * Content is posted with one drum value per gender (its title and id), and showContent turns true.
 * On failure a snackbar is shown and the state stays Loading. The drum reports its index through
 * onSexSelectionChanged, and saveClicked posts the gender at that index as a one-off event.
 */
package ru.velnevan.app.ui.create_medcard.sex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.domain.interactor.sex.SexInteractor
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * The sexes of the server on a drum; the first one is selected until the drum moves.
 */
class SexViewModel(
    private val sexInteractor: SexInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _showContent = MutableLiveData<Boolean>()
    val showContent: LiveData<Boolean> = _showContent

    private val _onSexSelected = SingleLiveEvent<Gender>()
    val onSexSelected = _onSexSelected.asLiveData()

    /**
     * Kept next to the drum values, so an index from the drum can be turned back into the full
     * Gender.
     */
    private var genders: List<Gender> = emptyList()
    private var selectedIndex = 0

    init {
        viewModelScope.launch {
            flowHandler(sexInteractor.getGenders(), { loaded ->
                genders = loaded
                _screenState.postValue(
                    ScreenState.Content(loaded.map { DrumRecyclerViewAdapter.Model.Value(it.title, it.id) })
                )
                _showContent.postValue(true)
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    fun onSexSelectionChanged(index: Int) {
        // coerceAtLeast keeps the range valid for an empty list, because coerceIn throws when the
        // maximum is below the minimum. For example, index 5 with 3 genders gives 2.
        selectedIndex = index.coerceIn(0, (genders.size - 1).coerceAtLeast(0))
    }

    fun saveClicked() {
        // Nothing is posted until the genders have loaded.
        genders.getOrNull(selectedIndex)?.let { _onSexSelected.postValue(it) }
    }
}
