package ru.velnevan.app.ui.call_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Builds the popup's view model with the optional card id passed in.
 */
val callPopupModule = module {
    viewModel { params -> CallViewModel(params.getOrNull(), get(), get(), get()) }
}
