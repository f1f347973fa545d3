/*
 * categoryId comes from the parameters, where null means every product. The mapper is made fresh
 * for each injection.
 */
package ru.velnevan.app.ui.main.shop

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val shopMainFragmentModule = module {
    viewModel { (categoryId: Long?) -> ShopMainViewModel(categoryId, get(), get(), get(), get(), get()) }
    factory { ShopProductToPresModelMapper() }
}
