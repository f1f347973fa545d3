package ru.velnevan.app.ui.registration.profile_check

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val profileCheckRegistrationScreenModule = module {
    // phone is null when the screen was opened without one (ESIA and promo code flows).
    viewModel { (phone: String?) ->
        ProfileCheckRegistrationViewModel(
            phone = phone,
            userInteractor = get(),
            phoneInteractor = get(),
            userSession = get(),
            dialogsManager = get(),
            showSupportPhonesService = get(),
            mapper = ProfileFieldToPresModelMapper(),
            translationInteractor = get()
        )
    }
}
