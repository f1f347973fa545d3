/*
 * Exposes the shop's categories, products, specializations and medcard links as cold flows over
 * ShopDataSource. Each flow makes one request per collection and emits its single result. Only
 * buying has a side effect: onProductBought is signalled before the bought product is emitted, so
 * subscribers hear of the purchase before the caller gets it.
 */
package ru.velnevan.domain.interactor.shop

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

class ShopInteractorImpl(
    private val shopDataSource: ShopDataSource
) : ShopInteractor {

    /**
     * Has no replay and no buffer. With no subscribers the signal is lost; otherwise emit suspends
     * until every subscriber takes it, which holds up buyProduct's own result.
     */
    override val onProductBought: MutableSharedFlow<Unit> = MutableSharedFlow()

    override fun buyProduct(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?,
        emcIdList: List<Long>?
    ): Flow<Product> = flow {
        val product = shopDataSource.buyProduct(productId, bankCardId, promoCode, emcIdList)
        // Reached only if the purchase call returned; an exception from the data source skips both
        // this signal and the result.
        onProductBought.emit(Unit)
        emit(product)
    }

    override fun getProductsCategories(): Flow<List<ShopProductCategory>> = flow {
        emit(shopDataSource.loadProductsCategoriesFromServer())
    }

    override fun getProducts(categoryId: Long?): Flow<List<ShopProductShortInfo>> = flow {
        emit(shopDataSource.loadAllProductsFromServer(categoryId))
    }

    override fun getProduct(productId: Long): Flow<ProductInfo> = flow {
        emit(shopDataSource.loadProductFromServer(productId))
    }

    override fun getProductSpecializations(productId: Long): Flow<List<Specialization>> = flow {
        emit(shopDataSource.loadProductSpecializationsFromServer(productId))
    }

    override fun getMedcardsForProduct(productId: Long): Flow<TelecheckupMedcardsInfo> = flow {
        emit(shopDataSource.loadMedcardsForTelecheckup(productId))
    }

    override fun getMedcardsForOrder(orderId: Long): Flow<TelecheckupMedcardsInfo> = flow {
        emit(shopDataSource.loadMedcardsForProduct(orderId))
    }

    override fun setMedcardsForOrder(orderId: Long, emcIdList: List<Long>): Flow<Product> = flow {
        // Changing an order's medcards does not signal onProductBought.
        emit(shopDataSource.addedMedcardsForProduct(orderId, emcIdList))
    }
}
