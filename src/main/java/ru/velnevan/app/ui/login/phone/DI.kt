/*
 * Koin module: the phone login view model, built from five injected dependencies passed by name.
 */
package ru.velnevan.app.ui.login.phone

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginPhoneScreenModule = module {
    viewModel {
        LoginViewModel(
            phoneInteractor = get(),
            translationInteractor = get(),
            dialogsManager = get(),
            showSupportPhonesService = get(),
            userSession = get()
        )
    }
}
