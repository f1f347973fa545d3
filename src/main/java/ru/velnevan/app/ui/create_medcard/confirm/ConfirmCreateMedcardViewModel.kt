/*
 * The view model shows one prepared card and sends it on request. The screen state starts as
 * Loading and is replaced by Content only when a non-null card was passed in. createMedcard runs
 * the interactor's request through flowHandler. On success it signals the shared flow and posts
 * CloseScreen, which is this package's ScreenEvent. On failure it hides the loader and shows the
 * error, and the screen stays open.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

/**
 * Shows the filled-in card and sends it. A created card is announced through
 * onMedcardChangedMutableSharedFlow, so the lists reload.
 */
class ConfirmCreateMedcardViewModel(
    private val medcard: CreateMedcard?,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    mapper: CreateMedcardDataToPresModelMapper
) : ViewModel() {

    /**
     * Stays Loading for the whole lifetime when no card was passed, because init replaces it only
     * for a non-null card.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setCreateMedcardLoaderVisibility = MutableLiveData<Boolean>()
    val setCreateMedcardLoaderVisibility: LiveData<Boolean> = _setCreateMedcardLoaderVisibility

    init {
        medcard?.let { _screenState.value = ScreenState.Content(mapper.map(it)) }
    }

    fun createMedcard() {
        // With no card there is nothing to send, so the call returns without any request.
        val data = medcard ?: return
        viewModelScope.launch {
            flowHandler(medcardInteractor.createMedcard(data), {
                // Emitting from a separate coroutine lets CloseScreen be posted without waiting
                // for the emit to finish.
                viewModelScope.launch {
                    medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit)
                }
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            }, {
                // The loader is hidden and the error is shown as a snackbar, but no close event
                // follows, so the user can try again.
                _setCreateMedcardLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
