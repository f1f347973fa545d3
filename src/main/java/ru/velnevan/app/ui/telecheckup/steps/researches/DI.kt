/*
 * Koin wiring: ResearchViewModel takes three caller parameters and five injected values, and the
 * mapper gets TranslationInteractor injected.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val researchFragmentModule = module {
    viewModel { params -> ResearchViewModel(params.get(), params.get(), params.get(), get(), get(), get(), get(), get()) }
    factory { TelecheckupResearchStepInfoToPresModelMapper(get()) }
}
