package ru.velnevan.app.ui.change_email

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Registers the e-mail change view model with its three dependencies injected.
 */
val changeEmailScreenModule = module {
    viewModel { ChangeEmailViewModel(get(), get(), get()) }
}
