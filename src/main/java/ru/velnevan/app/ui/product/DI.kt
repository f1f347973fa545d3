/*
 * Koin wiring for the product screen: the view model takes the product and order ids as
 * parameters, and everything else is injected.
 */
package ru.velnevan.app.ui.product

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productScreenModule = module {
    viewModel { (productId: Long?, orderId: Long?) -> ProductViewModel(productId, orderId, get(), get(), get(), get()) }
    factory { ProductToPresModelMapper(get()) }
}
