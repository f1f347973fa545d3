package ru.velnevan.app.ui.registration.confirm_phone

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmPhoneRegistrationScreenModule = module {
    // phone is null when the screen was opened without one.
    viewModel { (phone: String?) ->
        ConfirmPhoneRegistrationViewModel(
            phone = phone,
            phoneInteractor = get(),
            userSession = get(),
            dialogsManager = get()
        )
    }
}
