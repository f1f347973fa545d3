/*
 * Loads the about-us text at construction and on each call of loadInfoAboutUs. It exposes the text
 * as a screen state that starts as Loading and becomes Content or Error.
 */
package ru.velnevan.app.ui.about_us

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.partners.PartnersInteractor

class AboutUsViewModel(
    private val partnersInteractor: PartnersInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadInfoAboutUs()
    }

    fun loadInfoAboutUs() {
        viewModelScope.launch {
            flowHandler(partnersInteractor.getInfoAboutUs(), {
                // A null text becomes an empty Content, not Error.
                _screenState.postValue(ScreenState.Content(it.text ?: ""))
            }, {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }
}
