/*
 * The specialists view model takes a nullable productId. The mapper is a factory, so each
 * injection gets a new one.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productSpecialistsScreenModule = module {
    viewModel { (productId: Long?) -> ProductSpecialistsViewModel(productId, get(), get(), get()) }
    factory { SpecializationToPresModelMapper() }
}
