/*
 * Koin module that builds EsiaRegistrationViewModel with its interactor and dialogs manager.
 */
package ru.velnevan.app.ui.registration.esia

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val esiaRegistrationScreenModule = module {
    viewModel { EsiaRegistrationViewModel(esiaInteractor = get(), dialogsManager = get()) }
}
