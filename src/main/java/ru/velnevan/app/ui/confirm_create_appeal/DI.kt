/*
 * Registers the appeal confirmation view model, whose first argument comes from the caller's
 * parameters, and its mapper as a factory.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmCreateAppealPopupModule = module {
    viewModel { params -> ConfirmCreateAppealViewModel(params.get(), get(), get(), get(), get(), get()) }
    factory { OrderInfoAppealPresModelMapper(get()) }
}
