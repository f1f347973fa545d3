/*
 * Loads partners once into rows and appends an add row. changePartner shows a loader and asks
 * clinicInteractor to switch to that partner. On success it posts CloseScreen; on failure it hides
 * the loader and shows a snackbar.
 */
package ru.velnevan.app.ui.select_partner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.clinic.ClinicInteractor

/**
 * The user's partners (programmes); a tap makes one current, the last row adds one by a code.
 */
class SelectPartnerViewModel(
    private val clinicInteractor: ClinicInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Stays Loading if the partner list fails to load.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    val screenEvent = SingleLiveEvent<ScreenEvent>()

    private val _setChangePartnerLoaderVisibility = MutableLiveData<Boolean>()
    val setChangePartnerLoaderVisibility: LiveData<Boolean> = _setChangePartnerLoaderVisibility

    init {
        viewModelScope.launch {
            flowHandler(clinicInteractor.getAll(), { partners ->
                _screenState.postValue(ScreenState.Content(
                    partners.map { PartnersListItem.Partner(it.id, it.logo, it.name) } + PartnersListItem.AddPartner
                ))
                // Posted after each list arrives, so any loader still showing is hidden.
                _setChangePartnerLoaderVisibility.postValue(false)
            }, dialogsManager::showThrowableSnackbar)
        }
    }

    fun changePartner(id: Long) {
        _setChangePartnerLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // On success the loader stays shown while the screen closes.
            flowHandler(clinicInteractor.changePartner(id), { screenEvent.postValue(ScreenEvent.CloseScreen) }) {
                _setChangePartnerLoaderVisibility.postValue(false)
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }
}
