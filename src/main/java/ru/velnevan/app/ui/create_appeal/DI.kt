/*
 * Koin module for the appeal view model; all three dependencies come from the container.
 */
package ru.velnevan.app.ui.create_appeal

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val createAppealScreenModule = module {
    viewModel { CreateAppealViewModel(get(), get(), get()) }
}
