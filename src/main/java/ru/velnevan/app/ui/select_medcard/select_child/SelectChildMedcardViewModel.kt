/*
 * Medcards are loaded when the view model is created and exposed as widget items through
 * screenState, which starts as Loading. LoadedMedcardsCollector collects the interactor's medcard
 * flow, refills showedMedcards and calls back into mapData. The resulting widgets are posted as
 * Content. Tapping an item posts its id to onMedcardSelected.
 */
package ru.velnevan.app.ui.select_medcard.select_child

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ru.velnevan.app.ui.select_medcard.MedcardsToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardItemWidget

class SelectChildMedcardViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onMedcardSelected = MutableLiveData<Long>()
    val onMedcardSelected: LiveData<Long> = _onMedcardSelected

    /**
     * LoadedMedcardsCollector writes this list on every emission, and it is internal so that
     * collector can reach it.
     */
    internal val showedMedcards = mutableListOf<Medcard>()

    init {
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                flow<List<WidgetItem>> {
                    medcardInteractor.getMedcards()
                        .collect(LoadedMedcardsCollector(this, this@SelectChildMedcardViewModel))
                },
                { _screenState.postValue(ScreenState.Content(it)) }
            )
        }
    }

    internal fun mapData(medcards: List<Medcard>): List<WidgetItem> {
        val items = arrayListOf<WidgetItem>()
        // With three medcards, only index 2 gets the last flag, because the check compares against
        // size minus one.
        medcards.forEachIndexed { index, medcard ->
            val model = medcardsToPresModelMapper.mapToMedcard(
                medcard,
                index == medcards.size - 1
            )
            // postValue allows the click to be reported from any thread, and observers see only
            // the latest id if several arrive before dispatch.
            model.onClick = { clicked ->
                _onMedcardSelected.postValue(clicked.id)
            }
            items.add(MedcardItemWidget(model))
        }
        return items
    }
}
