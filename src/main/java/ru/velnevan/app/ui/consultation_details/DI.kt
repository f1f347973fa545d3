/*
 * Koin module that builds the details view model, taking the consultation id from the caller's
 * parameters.
 */
package ru.velnevan.app.ui.consultation_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationDetailsScreenModule = module {
    viewModel { params -> ConsultationDetailsViewModel(params.get(), get(), get(), get()) }
}
