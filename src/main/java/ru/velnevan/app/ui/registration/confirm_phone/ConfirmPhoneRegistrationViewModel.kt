/*
 * Starts in Content with the given phone, or an empty string, then toggles Loading around each
 * network call. onCodeChanged calls checkCode once the text is exactly CODE_LENGTH characters. A
 * successful check marks the user registered, posts NextScreen and emits on the session's
 * logged-in flow. Failures hide the loader and show a snackbar.
 */
package ru.velnevan.app.ui.registration.confirm_phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.utils.clearPhone

/**
 * Confirms the phone of the registration profile with the SMS code sent to it; a confirmed phone
 * completes registration.
 */
class ConfirmPhoneRegistrationViewModel(
    private val phone: String?,
    private val phoneInteractor: PhoneInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Content(phone ?: ""))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    fun onCodeChanged(code: String) {
        // A 4-character code is checked, while "123" or "12345" is ignored; with no phone nothing
        // is ever checked.
        if (code.length == CODE_LENGTH && phone != null) checkCode(code)
    }

    fun resendCode() {
        phone ?: return
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            flowHandler(phoneInteractor.sendPhoneForVerify(phone.clearPhone()), {
                _screenState.postValue(ScreenState.Loading(false))
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun checkCode(code: String) {
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            // The !! relies on onCodeChanged, the only caller, having checked phone for null.
            flowHandler(phoneInteractor.verifyPhone(phone!!.clearPhone(), code), {
                userSession.saveUserRegistered(true)
                _screenState.postValue(ScreenState.Loading(false))
                _screenEvent.postValue(ScreenEvent.NextScreen)
                // The emit is launched in viewModelScope after saveUserRegistered, so whatever
                // reacts to it already finds the user registered.
                viewModelScope.launch { userSession.onUserLoggedMutableSharedFlow.emit(Unit) }
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private companion object {
        const val CODE_LENGTH = 4
    }
}
