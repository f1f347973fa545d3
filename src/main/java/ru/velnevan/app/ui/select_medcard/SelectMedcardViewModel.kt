/*
 * Loads medcards once, filters them by ageGroup and maps them, together with createButtonSubTitle,
 * into rows. onMedcardSelected shows a loader and asks the interactor to make that medcard
 * current. On success it emits on the interactor's shared flow and posts the id as a one-shot
 * event. On failure it hides the loader and shows a snackbar.
 */
package ru.velnevan.app.ui.select_medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

/**
 * The medcards of the age group (all when none is given); a picked one becomes the current one.
 * receptionType and medcardId come with the popup's arguments and change nothing here.
 */
class SelectMedcardViewModel(
    private val createButtonSubTitle: String?,
    private val ageGroup: SelectMedcardPopup.AgeGroup?,
    @Suppress("unused") private val receptionType: Boolean,
    @Suppress("unused") private val medcardId: Long?,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Set to true on each selection. Only the failure branch sets it back to false; on success the
     * id event follows instead.
     */
    private val _setChangeMedcardLoaderVisibility = MutableLiveData<Boolean>()
    val setChangeMedcardLoaderVisibility: LiveData<Boolean> = _setChangeMedcardLoaderVisibility

    private val _onMedcardChanged = SingleLiveEvent<Long>()
    val onMedcardChanged = _onMedcardChanged.asLiveData()

    init {
        viewModelScope.launch {
            flowHandler(medcardInteractor.getMedcards(), { medcards ->
                val shown = when (ageGroup) {
                    SelectMedcardPopup.AgeGroup.ADULT -> medcards.filter { it.isAdult }
                    SelectMedcardPopup.AgeGroup.CHILD -> medcards.filter { !it.isAdult }
                    null -> medcards
                }
                // If loading fails, the state stays Loading and only a snackbar appears.
                _screenState.postValue(ScreenState.Content(medcardsToPresModelMapper.map(shown, createButtonSubTitle)))
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    /**
     * Each call starts its own request; nothing here stops repeated taps.
     */
    fun onMedcardSelected(id: Long) {
        _setChangeMedcardLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(medcardInteractor.changeCurrentMedcard(id), {
                // emit suspends, so it runs in its own coroutine, and the id is posted without
                // waiting for it.
                viewModelScope.launch { medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit) }
                _onMedcardChanged.postValue(id)
            }, {
                _setChangeMedcardLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
