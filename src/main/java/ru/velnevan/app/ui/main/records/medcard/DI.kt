/*
 * Koin bindings for the medcard screen: the view model gets four injected dependencies, and each
 * request gets a new mapper.
 */
package ru.velnevan.app.ui.main.records.medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val medcardFragmentModule = module {
    viewModel {
        MedcardViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    factory {
        MedcardPresModelMapper()
    }
}
