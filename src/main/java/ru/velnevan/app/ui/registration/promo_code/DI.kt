/*
 * Koin module that builds EnterPromoCodeRegistrationViewModel, resolving each of its four
 * dependencies from the container.
 */
package ru.velnevan.app.ui.registration.promo_code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enterPromoCodeRegistrationScreenModule = module {
    viewModel {
        EnterPromoCodeRegistrationViewModel(
            promoCodeInteractor = get(),
            userSession = get(),
            dialogsManager = get(),
            showSupportPhonesService = get()
        )
    }
}
