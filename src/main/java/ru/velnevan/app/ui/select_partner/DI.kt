/*
 * Koin module that builds SelectPartnerViewModel with both dependencies injected.
 */
package ru.velnevan.app.ui.select_partner

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectPartnerPopupModule = module {
    viewModel { SelectPartnerViewModel(get(), get()) }
}
