/*
 * Koin module providing the create-order view model and a mapper created fresh for each injection.
 */
package ru.velnevan.app.ui.create_order

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val createOrderScreenModule = module {
    viewModel {
        // Each get() is resolved by the constructor parameter's type.
        CreateOrderViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
    factory { CreateOrderMapper(get(), get(), get()) }
}
