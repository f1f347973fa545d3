/*
 * Declares the contract for fetching one product, optionally tied to an order, or the list of
 * profile products, each as a Flow.
 */
package ru.velnevan.domain.interactor.products

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

/**
 * Интерактор для описания продуктов
 */

interface ProductsInteractor {
    fun getProduct(productId: Long, orderId: Long? = null): Flow<Product>
    fun getProfileProducts(type: String? = null): Flow<List<ProfileProduct>>
}
