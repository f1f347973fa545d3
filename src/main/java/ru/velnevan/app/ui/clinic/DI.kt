/*
 * Registers the clinics view model; Koin supplies both of its dependencies.
 */
package ru.velnevan.app.ui.clinic

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val clinicsScreenModule = module {
    viewModel { ClinicsViewModel(get(), get()) }
}
