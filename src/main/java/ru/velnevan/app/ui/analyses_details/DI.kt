/*
 * Registers AnalysisDetailsViewModel with Koin; the caller passes the nullable analysisId as a
 * parameter.
 */
package ru.velnevan.app.ui.analyses_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val analysisDetailsScreenModule = module {
    viewModel { (analysisId: Long?) -> AnalysisDetailsViewModel(analysisId, get(), get()) }
}
