/*
 * Koin wiring: the form view model's step id is optional and becomes null when it is not passed.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val telecheckupFormScreenModule = module {
    viewModel { params -> TelecheckupFormViewModel(params.getOrNull(), get(), get(), get()) }
    factory { TelecheckupQuestionToFormItemMapper() }
}
