/*
 * Loads products through ProductsApi, running each call through executeWithResponse and unwrapping
 * its data. A successful reply with data yields the payload, and any other outcome raises a plain
 * Exception.
 */
package ru.velnevan.data.api.network.api.products

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

class ProductsDataSourceImpl (private val productsApi: ProductsApi):
    ProductsDataSource, RetrofitDataSource {

    /**
     * orderId is handed unchanged to getProduct as the order_id path value.
     */
    override fun loadProductFromServer(productId: Long, orderId: Long?): Product {
        val response = executeWithResponse {
            productsApi.getProduct(productId, orderId)
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }

    /**
     * The override inherits the null default for type from ProductsDataSource, so callers going
     * through the interface may leave it out. The response data is returned as the list unchanged.
     */
    override fun loadProfileProductsFromServer(type: String?): List<ProfileProduct> {
        val response = executeWithResponse {
            productsApi.getProducts(type)
        }
        return when {
            response.success -> response.data ?: throw Exception()
            else -> throw Exception() //TODO make unsuccessful Exeptions
        }
    }
}
