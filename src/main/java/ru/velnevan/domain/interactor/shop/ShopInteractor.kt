package ru.velnevan.domain.interactor.shop

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

/**
 * Products of the shop.
 */
interface ShopInteractor {

    /**
     * Emitted after a product was bought.
     */
    val onProductBought: MutableSharedFlow<Unit>

    fun buyProduct(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?,
        emcIdList: List<Long>?
    ): Flow<Product>

    fun getProductsCategories(): Flow<List<ShopProductCategory>>

    /**
     * A null category gives the products of every category.
     */
    fun getProducts(categoryId: Long?): Flow<List<ShopProductShortInfo>>

    fun getProduct(productId: Long): Flow<ProductInfo>

    fun getProductSpecializations(productId: Long): Flow<List<Specialization>>

    /**
     * The medcards a product about to be bought can cover.
     */
    fun getMedcardsForProduct(productId: Long): Flow<TelecheckupMedcardsInfo>

    /**
     * The medcards a bought product (its order) covers and can cover.
     */
    fun getMedcardsForOrder(orderId: Long): Flow<TelecheckupMedcardsInfo>

    fun setMedcardsForOrder(orderId: Long, emcIdList: List<Long>): Flow<Product>
}
