/*
 * Registers SelectRegionViewModel with Koin, resolving its region interactor and dialogs manager.
 */
package ru.velnevan.app.ui.select_region

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectRegionPopupModule = module {
    viewModel { SelectRegionViewModel(regionInteractor = get(), dialogsManager = get()) }
}
