/*
 * Koin module; getOrNull makes emcId null when no parameter is passed.
 */
package ru.velnevan.app.ui.second_opinion

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val secondOpinionScreenModule = module {
    viewModel { params -> SecondOpinionViewModel(params.getOrNull(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
