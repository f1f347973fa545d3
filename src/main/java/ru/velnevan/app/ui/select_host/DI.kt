/*
 * Koin module that builds SelectHostViewModel with its HostsManager injected.
 */
package ru.velnevan.app.ui.select_host

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectHostScreenModule = module {
    viewModel { SelectHostViewModel(get()) }
}
