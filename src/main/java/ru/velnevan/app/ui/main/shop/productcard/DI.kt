/*
 * productId comes from the screen's parametersOf call. Koin resolves the four other dependencies.
 */
package ru.velnevan.app.ui.main.shop.productcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productCardScreenModule = module {
    viewModel { (productId: Long) -> ProductCardViewModel(productId, get(), get(), get(), get()) }
}
