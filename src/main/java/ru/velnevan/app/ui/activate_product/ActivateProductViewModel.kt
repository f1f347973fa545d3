/*
 * Checks a typed activation code with the interactor as the text changes, and activates it when
 * Next is pressed. Each edit cancels the previous check, so only the latest text sets the validity
 * state and the Next button. onNextButtonClicked activates whatever trimmed code was stored last.
 * On success the screen closes through a one-time event; on failure the loader hides and a
 * snackbar shows.
 */
package ru.velnevan.app.ui.activate_product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

/**
 * A product's activation code: checked as it is typed, activated on Next.
 */
class ActivateProductViewModel(
    private val promoCodeInteractor: PromoCodeInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _setNextStepLoaderVisible = MutableLiveData<Boolean>()
    val setNextStepLoaderVisible: LiveData<Boolean> = _setNextStepLoaderVisible

    private var code = ""
    private var checkJob: Job? = null

    fun onPromoCodeChanged(text: String) {
        code = text.trim()
        // Cancelling keeps an older check's result from overwriting the state for newer text, e.g.
        // a slow reply for "AB" arriving after "ABC" was typed.
        checkJob?.cancel()
        _setNextButtonEnabled.postValue(false)
        // An empty code skips the network and counts as invalid.
        if (code.isEmpty()) {
            _screenState.postValue(ScreenState.Content(false))
            return
        }
        _screenState.postValue(ScreenState.Loading)
        checkJob = viewModelScope.launch {
            flowHandler(promoCodeInteractor.checkPromoCode(code), { valid ->
                _screenState.postValue(ScreenState.Content(valid))
                _setNextButtonEnabled.postValue(valid)
            }) { _screenState.postValue(ScreenState.Content(false)) }
        }
    }

    fun onNextButtonClicked() {
        _setNextStepLoaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(promoCodeInteractor.activatePromoCode(code), {
                it.message?.let(dialogsManager::showNotification)
                screenEvent.postValue(ScreenEvent.CloseScreen)
            }) {
                _setNextStepLoaderVisible.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }
}
