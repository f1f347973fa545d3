/*
 * Shows the user's medcards as a list of widget items ending with an add button, and switches the
 * current medcard. The init block subscribes to the interactor's shared change flow and then loads
 * the list. Lasting state goes out through screenState, as Loading and then Content, and one-time
 * actions go through screenEvent. Picking an item calls changeCurrentMedcard. On success it emits
 * on the shared flow so other listeners refresh, then posts Close.
 */
package ru.velnevan.app.ui.change_medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_add.AddButtonPresModel
import ru.velnevan.widgets.button_add.change_medcard.AddButtonMedcardChangeItem
import ru.velnevan.widgets.medcard.change.MedcardChangeItem

class ChangeMedcardViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardsToPresModelMapper: MedcardToPresModelMapper
) : ViewModel() {

    // Set once a medcard is picked, so the change notification does not reload the list
    private var visibleLoader: Boolean = false

    /**
     * Starts as Loading, so a loader shows until the first list arrives.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        subscribeOnMedcardCreated()
        loadedContent()
    }

    /**
     * Each call starts a new collection of getMedcards. On error only a snackbar appears, and
     * screenState keeps what it held, for example Loading.
     */
    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.getMedcards().map { medcards ->
                    mapData(medcards)
                },
                onSuccess = { data ->
                    _screenState.postValue(ScreenState.Content(data))
                },
                onError = { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    /**
     * Adds one MedcardChangeItem per medcard in input order, then always appends the add button
     * last. An empty list therefore yields only the button.
     */
    fun mapData(medcards: List<Medcard>): List<WidgetItem> {
        val presModels: MutableList<WidgetItem> = mutableListOf()
        medcards.forEach { medcard ->
            val presModel = medcardsToPresModelMapper.mapMedcard(medcard).apply {
                // This lambda's medcard parameter shadows the loop variable, so the id comes from
                // whatever the click handler receives.
                onClick = { medcard ->
                    onMedcardSelected(medcard.id)
                }
            }
            presModels.add(
                MedcardChangeItem(
                    itemData = presModel,
                )
            )
        }
        presModels.add(
            AddButtonMedcardChangeItem(
                itemData = AddButtonPresModel.apply {
                    onClick = {
                        _screenEvent.postValue(ScreenEvent.AddMedcard)
                    }
                }
            )
        )
        return presModels
    }

    /**
     * Receives the clicked item's id, not a list position, and passes it to changeCurrentMedcard.
     */
    private fun onMedcardSelected(medcardIndex: Long) {
        // Taken before Loading is posted so the error path can restore it. If nothing has loaded
        // yet, this is Loading and the error path restores Loading.
        val content = _screenState.value
        // Must be set before changeMedcard emits. It is reset only on error, so after a
        // successful change this ViewModel ignores later notifications.
        visibleLoader = true
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            // On success, other listeners are notified first and then Close is posted. On error,
            // a snackbar is shown and the list is shown again.
            flowHandler(
                flow = medcardInteractor.changeCurrentMedcard(medcardIndex),
                onSuccess = {
                    changeMedcard()
                    _screenEvent.postValue(ScreenEvent.Close)
                },
                onError = { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                    visibleLoader = false
                    content?.let { _screenState.postValue(it) }
                })
        }
    }

    /**
     * Emits in its own coroutine, so Close is posted without waiting for the emit to finish.
     */
    private fun changeMedcard() {
        viewModelScope.launch {
            medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit)
        }
    }

    /**
     * This ViewModel also receives its own emissions from changeMedcard. At that point
     * visibleLoader is true, so they are ignored. Emissions from other sources, while
     * visibleLoader is still false, post Loading and reload the list.
     */
    private fun subscribeOnMedcardCreated() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.onMedcardChangedMutableSharedFlow,
                onSuccess = {
                    if (!visibleLoader) {
                        _screenState.postValue(ScreenState.Loading)
                        loadedContent()
                    }
                }
            )
        }
    }
}
