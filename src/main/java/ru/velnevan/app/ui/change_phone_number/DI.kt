package ru.velnevan.app.ui.change_phone_number

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Registers the phone change view model with its four dependencies injected.
 */
val changeNumberScreenModule = module {
    viewModel { ChangeNumberViewModel(get(), get(), get(), get()) }
}
