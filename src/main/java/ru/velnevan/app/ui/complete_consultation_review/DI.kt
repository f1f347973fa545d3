/*
 * Registers the review popup's view model, which needs no dependencies.
 */
package ru.velnevan.app.ui.complete_consultation_review

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val completeConsultationReviewPopupModule = module {
    viewModel { CompleteConsultationReviewViewModel() }
}
