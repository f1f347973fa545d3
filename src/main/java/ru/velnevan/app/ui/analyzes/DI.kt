/*
 * Registers AnalyzesViewModel with a caller-given groupId, plus a mapper created anew on each
 * request.
 */
package ru.velnevan.app.ui.analyzes

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val analyzesScreenModule = module {
    viewModel { (groupId: Long?) -> AnalyzesViewModel(groupId, get(), get(), get()) }
    factory { AnalyzesToPresModelMapper() }
}
