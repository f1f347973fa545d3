/*
 * Koin registration of the questionnaire view model with its one injected dependency.
 */
package ru.velnevan.app.ui.questionnaire

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val questionnaireScreenModule = module {
    viewModel { QuestionnaireViewModel(get()) }
}
