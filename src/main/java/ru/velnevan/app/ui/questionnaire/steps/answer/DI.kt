/*
 * The answer is an optional parameter; getOrNull gives null when none is passed.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val answerFragmentModule = module {
    viewModel { params -> AnswerViewModel(params.getOrNull(), get(), get()) }
}
