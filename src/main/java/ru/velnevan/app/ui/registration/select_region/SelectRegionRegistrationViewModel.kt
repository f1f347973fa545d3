/*
 * Keeps the chosen region and, on Next, sends its id to the server and then routes the user to the
 * next step. onRegionSelected must come first, because it stores the region and shows its name,
 * and onNextClicked does nothing while no region is stored. The request runs in viewModelScope
 * with a loading state around it. A failure shows a snackbar and leaves the user on this screen.
 */
package ru.velnevan.app.ui.registration.select_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegistrationFlow
import ru.velnevan.domain.interactor.region.RegionInteractor

/**
 * The region of the user at registration. The server's answer says whether the region asks for the
 * profile check; a user not yet registered then goes there, everyone else to PIN creation.
 */
class SelectRegionRegistrationViewModel(
    private val regionInteractor: RegionInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent = _screenEvent.asLiveData()

    /**
     * Replaced on each selection, so only the last region picked is sent.
     */
    private var region: Region? = null

    fun onRegionSelected(selected: Region) {
        region = selected
        _screenState.postValue(ScreenState.Content(selected.name))
    }

    fun onNextClicked() {
        val selected = region ?: return
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            flowHandler(regionInteractor.sendRegion(selected.id), { data ->
                _screenState.postValue(ScreenState.Loading(false))
                // Both conditions must hold, so a PROFILE_CHECK answer for a user who is already
                // registered still leads to PinCode.
                val profileCheck = data.registrationFlow == RegistrationFlow.PROFILE_CHECK && !userSession.isUserRegistered()
                _screenEvent.postValue(if (profileCheck) ScreenEvent.ProfileCheck else ScreenEvent.PinCode)
            }, {
                _screenState.postValue(ScreenState.Loading(false))
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
