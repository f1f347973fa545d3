/*
 * Koin module: the ESIA popup's view model has no dependencies.
 */
package ru.velnevan.app.ui.lead_to_esia

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val leadToEsiaPopupModule = module {
    viewModel { LeadToEsiaViewModel() }
}
