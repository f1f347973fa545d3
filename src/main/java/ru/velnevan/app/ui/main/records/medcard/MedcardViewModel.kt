/*
 * Loads the medcard screen by combining server file types with the user's medcards into one
 * Content state of widget items, and exposes it and one-off navigation events as LiveData. It
 * starts the first load at creation and reruns the same load on every medcard change notification.
 */
package ru.velnevan.app.ui.main.records.medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.settings.MedcardCycleItem
import ru.velnevan.widgets.records.types.TypeItem

class MedcardViewModel (
    private val userInteractor: UserInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardToPresModelMapper: MedcardPresModelMapper
): ViewModel() {

    /**
     * Starts as Loading; the shown code only ever replaces it with Content.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Several posts before the main thread runs deliver only the last one.
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        subscribeOnMedcardChanged()
        loadedContent()
    }

    /**
     * combine waits until both flows have emitted, then re-emits with the latest pair whenever
     * either emits, so a change in either list rebuilds the whole Content; the error handler only
     * shows a snackbar and leaves screenState as it was.
     */
    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                combine(
                    userInteractor.loadFileTypesFromServer(),
                    medcardInteractor.getMedcards()
                ) { fileTypes, medcards ->
                    ScreenState.Content(
                        medcards = mapDataMedcards(medcards = medcards),
                        files = mapDataFiles(types = fileTypes)
                    )
                },
                { _screenState.postValue(it) },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * Reverses the types and wraps each as a TypeItem whose click posts a Files event with that
     * type's code. The toMap flag is true only for the last reversed item, which is the first
     * input: for [A, B, C] the order is C, B, A and only A (index 2) gets true.
     */
    private fun mapDataFiles(types: List<FileType>): List<WidgetItem> {
        val data = ArrayList<WidgetItem>()
        types.reversed().forEachIndexed{ index, el ->
            val item = el.toMap(index + 1 == types.size).also {
                it.onClick = { _screenEvent.postValue(ScreenEvent.Files(code = el.code)) }
            }
            data.add(TypeItem(itemData = item))
        }
        return data
    }

    private fun mapDataMedcards(
        medcards: List<Medcard>
    ): List<WidgetItem> {
        val data = ArrayList<WidgetItem>()
        // Every medcard is shown in relationship order; only the first one gets isFirst.
        medcards.sortedBy { it.relationship.id }.forEachIndexed { index, item ->
            data.add(MedcardCycleItem(
                model = medcardToPresModelMapper.map(from = item),
                isFirst = index == 0
            ))
        }
        return data
    }

    /**
     * Each emission of the change flow starts a new load, so medcard edits made elsewhere refresh
     * this screen.
     */
    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {
            flowHandler(medcardInteractor.onMedcardChangedMutableSharedFlow, { loadedContent() })
        }
    }

}
