/*
 * Registers the bank cards view model, built from three injected dependencies, and a mapper for
 * its cards.
 */
package ru.velnevan.app.ui.bank_cards

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val bankCardsScreenModule = module {
    viewModel { BankCardsViewModel(get(), get(), get()) }
    factory { BankCardToPresModelMapper() }
}
