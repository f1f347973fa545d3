/*
 * Koin module for the rating popup; when the consultation id parameter is absent, the id is null.
 */
package ru.velnevan.app.ui.consultation_evaluation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val evaluationPopupModule = module {
    viewModel { params -> EvaluationViewModel(params.getOrNull(), get(), get()) }
}
