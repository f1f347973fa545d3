/*
 * Koin module that builds SelectRegionRegistrationViewModel with its three dependencies.
 */
package ru.velnevan.app.ui.registration.select_region

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectRegionRegistrationScreenModule = module {
    viewModel {
        SelectRegionRegistrationViewModel(regionInteractor = get(), userSession = get(), dialogsManager = get())
    }
}
