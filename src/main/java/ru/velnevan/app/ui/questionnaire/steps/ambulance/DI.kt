/*
 * Koin registration of the stateless ambulance-success popup view model.
 */
package ru.velnevan.app.ui.questionnaire.steps.ambulance

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ambulanceSuccessPopupModule = module {
    viewModel { AmbulanceSuccessViewModel() }
}
