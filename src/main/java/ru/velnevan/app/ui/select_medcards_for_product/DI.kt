/*
 * Koin module. Callers pass productId then orderId, both nullable, and the rest is injected.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectMedcardsForProductScreenModule = module {
    viewModel { (productId: Long?, orderId: Long?) -> SelectMedcardsForProductViewModel(productId, orderId, get(), get(), get()) }
}
