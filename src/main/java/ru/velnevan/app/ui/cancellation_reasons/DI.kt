package ru.velnevan.app.ui.cancellation_reasons

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The order id must be passed in as the first parameter. Each use gets a new mapper.
 */
val cancellationReasonsPopupModule = module {
    viewModel { (orderId: Long) -> CancellationReasonsViewModel(orderId, get(), get(), get(), get(), get()) }
    factory { ReasonsToPresModelMapper() }
}
