package ru.velnevan.app.ui.call

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Builds the call view model with the CallSettings passed in, or null if none is passed.
 */
val callScreenModule = module {
    viewModel { params -> CallViewModel(params.getOrNull(), get(), get(), get(), get(), get()) }
}
