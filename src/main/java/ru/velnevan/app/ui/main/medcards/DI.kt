package ru.velnevan.app.ui.main.medcards

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// DI модуль для кода на Koin
val medcardsScreenModule = module {
    // Arguments resolve in constructor order, and factory gives every request a new mapper.
    viewModel { MedcardsViewModel(get(), get(), get()) }
    factory { MedcardToPresModelMapper() }
}
