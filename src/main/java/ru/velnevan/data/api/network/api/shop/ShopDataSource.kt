/*
 * Declares the shop operations: availability, products and categories, medcards for an order or a
 * telecheckup, attaching medcards, buying, buy info, coupon checks, and product details with
 * specializations. The eleven methods match ShopApi's eleven endpoints in number and order.
 */
package ru.velnevan.data.api.network.api.shop

import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo

interface ShopDataSource {
    fun loadIsShopAvailable(): ShopData
    fun loadAllProductsFromServer(categoryId: Long?): List<ShopProductShortInfo>
    fun loadProductsCategoriesFromServer(): List<ShopProductCategory>
    fun loadMedcardsForProduct(orderId: Long): TelecheckupMedcardsInfo
    fun loadMedcardsForTelecheckup(telecheckupId: Long): TelecheckupMedcardsInfo
    fun addedMedcardsForProduct(orderId: Long, emcIdList: List<Long>): Product
    /**
     * The bank card, promo code and medcard ids are nullable here, while
     * checkPromoCodeForBuyProduct below requires a bank card id and a medcard list.
     */
    fun buyProduct(
        productId: Long,
        bankCardId: Long?,
        promoCode: String?,
        emcIdList: List<Long>?
    ): Product
    /**
     * Takes the same parameters as buyProduct, except for the medcard ids.
     */
    fun loadBuyInfo(productId: Long, bankCardId: Long?, promoCode: String?): ProductBuyInfo
    fun checkPromoCodeForBuyProduct(
        code: String,
        productId: Long,
        emcIdList: List<Long>,
        bankCardId: Long
    ): DiscountCoupon
    fun loadProductFromServer(productId: Long): ProductInfo
    fun loadProductSpecializationsFromServer(productId: Long): List<Specialization>
}
