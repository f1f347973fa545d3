/*
 * Wraps each data source call in a flow builder, so the request runs only when the flow is
 * collected. Each collection emits one value, and any exception from the data source reaches the
 * collector.
 */
package ru.velnevan.domain.interactor.products

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.products.ProductsDataSource
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

/**
 * Интерактор для получения продуктов
 */

class ProductsInteractorImpl(
    private val productsDataSource: ProductsDataSource,
) : ProductsInteractor {

    override fun getProduct(productId: Long, orderId: Long?): Flow<Product> = flow {
        // A null orderId is sent to the data source as 0.
        val response = productsDataSource.loadProductFromServer(productId, orderId ?: 0L)
        emit(response)
    }

    /**
     * A null type is handed to the data source unchanged.
     */
    override fun getProfileProducts(type: String?): Flow<List<ProfileProduct>> = flow {
        val response = productsDataSource.loadProfileProductsFromServer(type)
        emit(response)
    }
}
