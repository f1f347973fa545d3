/*
 * Registers AboutUsViewModel with Koin, which resolves its interactor from the container.
 */
package ru.velnevan.app.ui.about_us

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val aboutUsScreenModule = module {
    viewModel { AboutUsViewModel(get()) }
}
