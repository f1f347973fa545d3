/*
 * Koin module; four destructured parameters are taken in order, and a new card mapper is made for
 * each injection.
 */
package ru.velnevan.app.ui.select_bank_card

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectBankCardScreenModule = module {
    viewModel { (priceSource: PriceSource, productId: Long?, orderId: String?, labId: Long?) ->
        SelectBankCardViewModel(priceSource, productId, orderId, labId, get(), get(), get(), get(), get())
    }
    factory { BankCardToPresModelMapper() }
}
