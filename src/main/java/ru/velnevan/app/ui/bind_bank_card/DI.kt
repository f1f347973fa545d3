package ru.velnevan.app.ui.bind_bank_card

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Registers the card-binding view model with its bank interactor injected.
 */
val bindBankCardScreenModule = module {
    viewModel { BindBankCardViewModel(get()) }
}
