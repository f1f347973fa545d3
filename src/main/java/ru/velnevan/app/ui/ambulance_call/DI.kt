/*
 * Registers AmbulanceCallViewModel with Koin, which resolves its activities manager from the
 * container.
 */
package ru.velnevan.app.ui.ambulance_call

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ambulanceCallPopupModule = module {
    viewModel { AmbulanceCallViewModel(get()) }
}
