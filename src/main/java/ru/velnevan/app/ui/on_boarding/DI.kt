/*
 * Koin module of the on-boarding screen; a new mapper is made for each injection.
 */
package ru.velnevan.app.ui.on_boarding

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val onBoardingScreenModule = module {
    viewModel { OnBoardingViewModel(get(), get(), get()) }
    factory { OnBoardingBannerToPresModelMapper() }
}
