/*
 * Registers AllSpecializationsViewModel with Koin, which resolves its interactor and mapper from
 * the container.
 */
package ru.velnevan.app.ui.all_specializations

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val allSpecializationsScreenModule = module {
    viewModel { AllSpecializationsViewModel(get(), get()) }
}
