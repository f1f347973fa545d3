/*
 * Loads medcards once, keeps only the adult ones and maps each to a widget row whose click calls
 * onMedcardSelected. That method shows a loader and asks the interactor to change the current
 * medcard. On success it emits on the interactor's shared flow, hides the loader and posts a
 * one-shot Unit. On failure it hides the loader and shows a snackbar.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardItemWidget

/**
 * The adult medcards; a tapped one becomes the current one.
 */
class SelectAdultMedcardViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper
) : ViewModel() {

    /**
     * Stays Loading if the first load fails; only a snackbar reports the error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onMedcardChanged = SingleLiveEvent<Unit>()
    val onMedcardChanged = _onMedcardChanged.asLiveData()

    /**
     * Unlike the general picker, this loader is hidden on success too.
     */
    private val _setChangeMedcardLoaderVisibility = MutableLiveData<Boolean>()
    val setChangeMedcardLoaderVisibility: LiveData<Boolean> = _setChangeMedcardLoaderVisibility

    init {
        viewModelScope.launch {
            flowHandler(medcardInteractor.getMedcards(), { medcards ->
                _screenState.postValue(ScreenState.Content(mapData(medcards.filter { it.isAdult })))
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    private fun mapData(medcards: List<Medcard>): List<WidgetItem> = medcards.mapIndexed { index, medcard ->
        MedcardItemWidget(medcardsToPresModelMapper.mapToMedcard(medcard, index == medcards.lastIndex).apply {
            // The click argument supplies the id, so the row does not capture the medcard itself.
            onClick = { onMedcardSelected(it.id) }
        })
    }

    private fun onMedcardSelected(id: Long) {
        _setChangeMedcardLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(medcardInteractor.changeCurrentMedcard(id), {
                // emit suspends, so it is launched separately, and the loader and event updates
                // below do not wait for it.
                viewModelScope.launch { medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit) }
                _setChangeMedcardLoaderVisibility.postValue(false)
                _onMedcardChanged.postValue(Unit)
            }, {
                _setChangeMedcardLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
