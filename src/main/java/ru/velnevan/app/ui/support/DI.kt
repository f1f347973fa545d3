/*
 * Koin builds SupportViewModel from three resolved dependencies and creates a new mapper per
 * request.
 */
package ru.velnevan.app.ui.support

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val supportScreenModule = module {
    viewModel { SupportViewModel(get(), get(), get()) }
    factory { SupportPhoneToPresModelMapper() }
}
