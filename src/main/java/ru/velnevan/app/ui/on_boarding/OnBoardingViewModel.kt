package ru.velnevan.app.ui.on_boarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractor

/**
 * Loads the server's on-boarding pages; without any (or on a failure) the screen closes at once.
 * Leaving the pages marks the on-boarding as watched.
 */
class OnBoardingViewModel(
    private val onBoardingInteractor: OnBoardingInteractor,
    private val mapper: OnBoardingBannerToPresModelMapper,
    private val userSession: UserSession
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        flowHandler(viewModelScope, onBoardingInteractor.onBoardingBanners, onSuccess = {
            _screenState.postValue(if (it.isEmpty()) ScreenState.Close else ScreenState.Content(mapper.map(it)))
        }, onError = {
            _screenState.postValue(ScreenState.Close)
        })
    }

    fun closePages() {
        userSession.markOnBoardingAsWatched()
        _screenState.postValue(ScreenState.Close)
    }
}
