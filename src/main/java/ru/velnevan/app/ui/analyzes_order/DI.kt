/*
 * Registers AnalyzesOrderViewModel with a caller-given non-null analyzesId, plus a mapper created
 * anew on each request.
 */
package ru.velnevan.app.ui.analyzes_order

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val analyzesOrderScreenModule = module {
    viewModel { (analyzesId: Long) -> AnalyzesOrderViewModel(analyzesId, get(), get(), get(), get(), get()) }
    factory { AnalyzesToPresModelMapper() }
}
