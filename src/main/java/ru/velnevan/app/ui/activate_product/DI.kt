/*
 * Registers ActivateProductViewModel with Koin, which resolves both dependencies from the
 * container.
 */
package ru.velnevan.app.ui.activate_product

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val activateProductScreenModule = module {
    viewModel { ActivateProductViewModel(get(), get()) }
}
