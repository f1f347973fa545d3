/*
 * Koin module building the country picker's view model with injected dependencies.
 */
package ru.velnevan.app.ui.select_country

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectCountryPopupModule = module {
    viewModel { SelectCountryViewModel(countriesInteractor = get(), dialogsManager = get()) }
}
