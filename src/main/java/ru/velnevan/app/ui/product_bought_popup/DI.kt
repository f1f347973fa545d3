/*
 * Koin registration of the bought-product popup's view model, which takes the product as a
 * parameter that may be null.
 */
package ru.velnevan.app.ui.product_bought_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.data.api.network.models.Product

val productBoughtPopupModule = module {
    viewModel { (product: Product?) -> ProductBoughtViewModel(product) }
}
