/*
 * Changes the profile's phone in two server steps. First sendPhoneForVerify gets the cleared
 * number; then verifyPhone gets that number and the SMS code typed into a dialog. Each step raises
 * the loader and lowers it on either outcome. The screen closes only after verifyPhone succeeds.
 * Any failure shows a snackbar and leaves the screen open.
 */
package ru.velnevan.app.ui.change_phone_number

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.clearPhone
import ru.velnevan.widgets.button_dialog.ButtonDialog

/**
 * Shows the profile's phone. A new number is confirmed with the SMS code the server sends to it,
 * entered in an input dialog; the server then keeps the number.
 */
class ChangeNumberViewModel(
    private val userInteractor: UserInteractor,
    private val phoneInteractor: PhoneInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Empty until the profile arrives; a null phone shows as an empty field.
     */
    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    init {
        viewModelScope.launch {
            flowHandler(userInteractor.getUserProfile(), {
                _screenState.postValue(ScreenState.Content(it.phone ?: ""))
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    fun confirmChanges(phone: String) {
        // The cleared number is kept and reused for verification, so both requests name the same
        // number the code was sent to.
        val clearPhone = phone.clearPhone()
        _screenState.value = ScreenState.Loading(true)
        viewModelScope.launch {
            flowHandler(phoneInteractor.sendPhoneForVerify(clearPhone), {
                _screenState.postValue(ScreenState.Loading(false))
                askCode(clearPhone)
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun askCode(phone: String) {
        // Only the positive button verifies. Cancelling just closes the dialog; the loader is
        // already down, so the user can send the number again.
        dialogsManager.showInputDialog(
            title = translationInteractor.findTranslationInCache("confirmcode.enter.code.sms"),
            positiveActionTitle = translationInteractor.findTranslationInCache("confirmcode.button.next"),
            negativeActionTitle = translationInteractor.findTranslationInCache("support.cancel")
        ) { button, code ->
            if (button.action == ButtonDialog.DEFAULT_ACTION_YES) verifyCode(phone, code)
        }
    }

    private fun verifyCode(phone: String, code: String) {
        // A wrong code fails verifyPhone and shows a snackbar. The dialog does not open again, so
        // a new try starts over with confirmChanges.
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            flowHandler(phoneInteractor.verifyPhone(phone, code), {
                _screenState.postValue(ScreenState.Loading(false))
                _screenEvents.postValue(ScreenEvent.NavigateUp)
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
