/*
 * Tracks the trimmed promo code and a single running check job. Each text change cancels the
 * previous check, so only the latest code's result reaches the state and the Next button. An empty
 * code skips checking and keeps Next enabled. onNextButtonClicked either moves on directly or
 * first activates the code, and showNextScreen picks the event from the session's registered flag.
 */
package ru.velnevan.app.ui.registration.promo_code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

/**
 * An optional promo code at registration: each entered code is checked, Next activates a valid
 * one. A registered user goes on to PIN creation, any other to the profile check.
 */
class EnterPromoCodeRegistrationViewModel(
    private val promoCodeInteractor: PromoCodeInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService
) : ViewModel() {

    /**
     * No initial value, so the screen gets no state until the first change.
     */
    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    /**
     * Next starts enabled because an empty code is allowed.
     */
    private val _setNextButtonEnabled = MutableLiveData(true)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _setNextStepLoaderVisible = MutableLiveData<Boolean>()
    val setNextStepLoaderVisible: LiveData<Boolean> = _setNextStepLoaderVisible

    private var promoCode = ""
    private var checkJob: Job? = null

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector(MetricType.SCREEN_REGISTRATION)
    }

    /**
     * An empty code is allowed; a typed one must pass the check before Next is enabled.
     */
    fun onPromoCodeChanged(code: String) {
        promoCode = code.trim()
        // Cancelling stops a slow check of "AB" from overwriting the result for "ABC" typed after
        // it.
        checkJob?.cancel()
        if (promoCode.isEmpty()) {
            _screenState.postValue(ScreenState.Content(true))
            _setNextButtonEnabled.postValue(true)
            return
        }
        _setNextButtonEnabled.postValue(false)
        _screenState.postValue(ScreenState.Loading)
        checkJob = viewModelScope.launch {
            flowHandler(promoCodeInteractor.checkPromoCode(promoCode), { valid ->
                _screenState.postValue(ScreenState.Content(valid))
                _setNextButtonEnabled.postValue(valid)
            }, {
                // A failed check shows the code as invalid and leaves Next disabled, with no
                // snackbar.
                _screenState.postValue(ScreenState.Content(false))
            })
        }
    }

    fun onNextButtonClicked() {
        // promoCode holds the last typed text even while its check runs. Next is disabled then, so
        // this path runs for an empty code or one that passed the check.
        if (promoCode.isEmpty()) {
            showNextScreen()
            return
        }
        _setNextStepLoaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(promoCodeInteractor.activatePromoCode(promoCode), {
                _setNextStepLoaderVisible.postValue(false)
                showNextScreen()
            }, {
                _setNextStepLoaderVisible.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun showNextScreen() {
        _screenEvent.postValue(if (userSession.isUserRegistered()) ScreenEvent.PinCode else ScreenEvent.ProfileCheck)
    }
}
