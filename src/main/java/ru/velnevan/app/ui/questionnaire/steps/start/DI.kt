/*
 * Koin module that builds StartViewModel, resolving both constructor arguments from the container.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val startFragmentModule = module {
    viewModel { StartViewModel(get(), get()) }
}
