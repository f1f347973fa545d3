/*
 * Koin module for the started popup; a missing parameter gives a null order id, and nothing is
 * loaded.
 */
package ru.velnevan.app.ui.consultation_started

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationStartedPopupModule = module {
    viewModel { params -> ConsultationStartedViewModel(params.getOrNull(), get(), get(), get()) }
}
