/*
 * Loads the profile once to fill the e-mail field, then sends edits through the profile
 * interactor. confirmChanges raises the loader. Both outcomes lower it, then either close the
 * screen or show the error.
 */
package ru.velnevan.app.ui.change_email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.profile.ProfileInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * Shows the profile's e-mail and sends the edited one; the server checks the address, and its
 * refusal is shown as a snackbar.
 */
class ChangeEmailViewModel(
    private val userInteractor: UserInteractor,
    private val profileInteractor: ProfileInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Empty until the profile arrives; a null e-mail shows as an empty field.
     */
    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    init {
        viewModelScope.launch {
            flowHandler(userInteractor.getUserProfile(), {
                _screenState.postValue(ScreenState.Content(it.email ?: ""))
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    fun confirmChanges(email: String) {
        _screenState.value = ScreenState.Loading(true)
        viewModelScope.launch {
            flowHandler(profileInteractor.saveEmail(email.trim()), {
                _screenState.postValue(ScreenState.Loading(false))
                _screenEvents.postValue(ScreenEvent.NavigateUp)
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
