/*
 * Koin parameters are positional: step id first, then laboratory id, as the popup passes them.
 */
package ru.velnevan.app.ui.labaratory.details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val laboratoryDetailsPopupModule = module {
    viewModel { (stepId: Long, labId: Long) -> LaboratoryDetailsViewModel(stepId, labId, get(), get()) }
}
