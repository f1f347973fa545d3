/*
 * Koin module that builds SelectLanguageViewModel with its four dependencies injected.
 */
package ru.velnevan.app.ui.select_language

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectLanguagePopupModule = module {
    viewModel { SelectLanguageViewModel(get(), get(), get(), get()) }
}
