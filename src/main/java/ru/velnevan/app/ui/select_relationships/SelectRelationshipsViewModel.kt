/*
 * Loads the relationships once when created and shows them as drum rows of name and id. The raw
 * list is kept so that the index stored by onRegionSelectionChanged maps back to a Relationship
 * when saveClicked runs.
 */
package ru.velnevan.app.ui.select_relationships

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractor
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * The relationships of the server on a drum; the first one is selected until the drum moves.
 * codeSex is the sex picked before; the server's list does not depend on it.
 */
class SelectRelationshipsViewModel(
    @Suppress("unused") private val codeSex: String?,
    private val relationshipsInteractor: RelationshipsInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onRelationshipSelected = SingleLiveEvent<Relationship>()
    val onRelationshipSelected = _onRelationshipSelected.asLiveData()

    private var relationships: List<Relationship> = emptyList()
    private var selectedIndex = 0

    init {
        viewModelScope.launch {
            // On failure only a snackbar appears, and the state remains Loading.
            flowHandler(relationshipsInteractor.getRelationships(), { loaded ->
                relationships = loaded
                _screenState.postValue(
                    ScreenState.Content(loaded.map { DrumRecyclerViewAdapter.Model.Value(it.name, it.id) })
                )
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    fun onRegionSelectionChanged(index: Int) {
        // With 3 relationships, an index of 5 is stored as 2 and -2 as 0. An empty list gives the
        // range 0..0 rather than 0..-1, which coerceIn would reject.
        selectedIndex = index.coerceIn(0, (relationships.size - 1).coerceAtLeast(0))
    }

    fun saveClicked() {
        // Before loading, or with an empty list, getOrNull yields null and no event is posted.
        relationships.getOrNull(selectedIndex)?.let { _onRelationshipSelected.postValue(it) }
    }
}
