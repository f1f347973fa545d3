/*
 * Loads the country list once, when the view model is created, and turns each country into a list
 * row. A tap on a row posts that country as the selection event.
 */
package ru.velnevan.app.ui.select_country

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Country
import ru.velnevan.domain.interactor.countries.CountriesInteractor
import ru.velnevan.widgets.countries.CountryItem
import ru.velnevan.widgets.countries.CountryPresModel

/**
 * The countries of phone numbers the server knows; a tap picks one.
 */
class SelectCountryViewModel(
    private val countriesInteractor: CountriesInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading, so the list shows progress until the first list arrives. If loading
     * fails, the state stays Loading and only a snackbar reports the error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onCountrySelected = SingleLiveEvent<Country>()
    val onCountrySelected = _onCountrySelected.asLiveData()

    init {
        viewModelScope.launch {
            // postValue can be called from any thread. isLast marks only the final row: with three
            // countries, only index 2 gets true.
            flowHandler(countriesInteractor.getCountries(), { countries ->
                _screenState.postValue(ScreenState.Content(countries.mapIndexed { index, country ->
                    CountryItem(
                        CountryPresModel(
                            title = country.name,
                            phoneCode = country.code,
                            isLast = index == countries.lastIndex
                        ).apply { onClick = { _onCountrySelected.postValue(country) } }
                    )
                }))
            }, { dialogsManager.showThrowableSnackbar(it) })
        }
    }
}
