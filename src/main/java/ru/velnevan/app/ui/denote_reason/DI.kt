/*
 * Koin module: DenoteReasonViewModel gets an order id parameter plus two injected dependencies.
 */
package ru.velnevan.app.ui.denote_reason

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val denoteReasonPopupModule = module {
    viewModel { (orderId: Long) -> DenoteReasonViewModel(orderId, get(), get()) }
}
