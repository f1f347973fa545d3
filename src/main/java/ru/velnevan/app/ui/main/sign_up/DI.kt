/*
 * Koin module of this screen. The view model gets all seventeen of its dependencies from the graph
 * by named argument, so their order here does not matter.
 */
package ru.velnevan.app.ui.main.sign_up

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val signUpMainFragmentModule = module {
    viewModel {
        SignUpViewModel(
            medcardInteractor = get(),
            translationInteractor = get(),
            userSession = get(),
            mainScreenInteractor = get(),
            storiesInteractor = get(),
            dialogsManager = get(),
            promoCodeInteractor = get(),
            timezoneInteractor = get(),
            partnerRepository = get(),
            flavorsProvider = get(),
            signUpWidgetMapper = get(),
            resalesInteractor = get(),
            basketInteractor = get(),
            ordersInteractor = get(),
            userInteractor = get(),
            updateService = get(),
            medcardsManager = get()
        )
    }
    // A factory, so every injection gets a new mapper with its own lazily injected helpers.
    factory { SignUpWidgetMapper() }
}
