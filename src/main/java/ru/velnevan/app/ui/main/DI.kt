/*
 * Koin module giving the main screen its MainViewModel, built from five injected dependencies, and
 * a new TabBinderImpl for each TabBinder request.
 */
package ru.velnevan.app.ui.main

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainScreenModule = module {
    viewModel {
        MainViewModel(
            userSession = get(),
            assistantInteractor = get(),
            mainScreenNavigateManager = get(),
            deviceTimezoneService = get(),
            userInteractor = get()
        )
    }
    factory<TabBinder> { TabBinderImpl(get(), get()) }
}
