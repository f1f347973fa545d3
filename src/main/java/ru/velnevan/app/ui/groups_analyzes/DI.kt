/*
 * Registers the groups view model, plus a mapper made anew for each request.
 */
package ru.velnevan.app.ui.groups_analyzes

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val groupsAnalyzesScreenModule = module {
    viewModel { GroupsAnalyzesViewModel(get(), get(), get(), get()) }
    factory { AnalysisGroupToPresModelMapper() }
}
