/*
 * Koin wiring: ConsultationViewModel takes three caller parameters and then three injected values,
 * and the mapper is built anew for each request.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationFragmentModule = module {
    viewModel { params -> ConsultationViewModel(params.get(), params.get(), params.get(), get(), get(), get()) }
    factory { TelecheckupConsultationsStepInfoToPresModelMapper() }
}
