/*
 * Koin module for the results screen: the consultation id comes from parameters, and the other
 * five dependencies come from the container.
 */
package ru.velnevan.app.ui.consultation_results

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationResultsScreenModule = module {
    viewModel { params -> ConsultationResultsViewModel(params.get(), get(), get(), get(), get(), get()) }
}
