/*
 * Koin builds SpecializationDetailsViewModel for the specialization id the screen passes through
 * parametersOf.
 */
package ru.velnevan.app.ui.specialization_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val specializationDetailsScreenModule = module {
    viewModel { (specializationId: Long) -> SpecializationDetailsViewModel(specializationId, get(), get()) }
}
