/*
 * Sets out the contract for loading a single product, or the list of profile products, from the
 * server.
 */
package ru.velnevan.data.api.network.api.products

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

interface ProductsDataSource {
    fun loadProductFromServer(productId: Long, orderId: Long?): Product
    fun loadProfileProductsFromServer(type: String? = null): List<ProfileProduct>
}
