/*
 * Fetches the ESIA sign-in address as soon as it is created and exposes it as a Loading, Content
 * or Error state.
 */
package ru.velnevan.app.ui.registration.esia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.esia.EsiaInteractor

class EsiaRegistrationViewModel(
    private val esiaInteractor: EsiaInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // Fetching starts in init, so the loader is already up when the screen first observes.
        loadEndpoint()
    }

    fun loadEndpoint() {
        _screenState.postValue(ScreenState.Loading)
        viewModelScope.launch {
            flowHandler(esiaInteractor.getEsiaEndpoint(), { data ->
                _screenState.postValue(data.url?.let { ScreenState.Content(it) } ?: ScreenState.Error)
            }, {
                _screenState.postValue(ScreenState.Error)
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }
}
