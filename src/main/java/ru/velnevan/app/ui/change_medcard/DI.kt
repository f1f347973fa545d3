/*
 * Registers the medcard-change ViewModel with its three dependencies, and creates a new mapper on
 * each request.
 */
package ru.velnevan.app.ui.change_medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val changeMedcardPopupModule = module {
    viewModel { ChangeMedcardViewModel(get(), get(), get()) }
    factory { MedcardToPresModelMapper() }
}
