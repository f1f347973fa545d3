/*
 * Registers AnalyzesBasketViewModel with Koin, which resolves all four dependencies from the
 * container.
 */
package ru.velnevan.app.ui.analyzes_basket

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val analyzesBasketScreenModule = module {
    viewModel { AnalyzesBasketViewModel(get(), get(), get(), get()) }
}
