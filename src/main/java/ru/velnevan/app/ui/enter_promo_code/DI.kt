/*
 * Builds the promo code view model from the product id and the excluded codes, passed in this
 * order.
 */
package ru.velnevan.app.ui.enter_promo_code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enterPromoCodeScreenModule = module {
    viewModel { (productId: Long?, excludedPromocodes: List<String>) ->
        EnterPromoCodeViewModel(productId, excludedPromocodes, get(), get())
    }
}
