/*
 * Adapts ShopApi's endpoints to ShopDataSource: each method runs one API call inside
 * executeWithResponse, returns the response's data when success is set, and otherwise throws a
 * plain Exception with no message. Null data on a successful response throws too, so every method
 * returns a non-null value or throws. Several methods wrap their arguments in request body objects
 * before posting. No state is shared between calls besides the injected shopApi, and this class
 * enforces no order between calls.
 */
package ru.velnevan.data.api.network.api.shop

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductBuyInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.data.api.network.models.ShopData
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo
import ru.velnevan.data.api.network.requests.PostShopProductIdEmcRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyInfoRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsDiscountCouponCheckRequestBody

internal class ShopDataSourceImpl(
   private val shopApi: ShopApi
) : ShopDataSource, RetrofitDataSource {

   override fun loadIsShopAvailable(): ShopData {
      val response = executeWithResponse {
         shopApi.getShopCheck()
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * A null categoryId is passed straight to getShopProducts; how it is sent and filtered is
    * decided by ShopApi and the server.
    */
   override fun loadAllProductsFromServer(categoryId: Long?): List<ShopProductShortInfo> {
      val response = executeWithResponse {
         shopApi.getShopProducts(categoryId)
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   override fun loadProductsCategoriesFromServer(): List<ShopProductCategory> {
      val response = executeWithResponse {
         shopApi.getShopProductsCategories()
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * Reads medcards through getShopProductsIdEmcForUpdate keyed by orderId;
    * loadMedcardsForTelecheckup below uses getShopProductsIdEmc instead, and both yield
    * TelecheckupMedcardsInfo.
    */
   override fun loadMedcardsForProduct(orderId: Long): TelecheckupMedcardsInfo {
      val response = executeWithResponse {
         shopApi.getShopProductsIdEmcForUpdate(orderId)
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   override fun loadMedcardsForTelecheckup(telecheckupId: Long): TelecheckupMedcardsInfo {
      val response = executeWithResponse {
         shopApi.getShopProductsIdEmc(telecheckupId)
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * Posts the selected EMC ids in the request body for the given order and returns the resulting
    * Product.
    */
   override fun addedMedcardsForProduct(orderId: Long, emcIdList: List<Long>): Product {
      val response = executeWithResponse {
         shopApi.postShopProductIdEmc(orderId, PostShopProductIdEmcRequestBody(emcIdList))
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * bankCardId, promoCode and emcIdList may each be null and go into
    * PostShopProductsBuyRequestBody in the same order as the parameters.
    */
   override fun buyProduct(
      productId: Long,
      bankCardId: Long?,
      promoCode: String?,
      emcIdList: List<Long>?
   ): Product {
      val response = executeWithResponse {
         shopApi.postShopProductsBuy(PostShopProductsBuyRequestBody(productId, bankCardId, promoCode, emcIdList))
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * Same request shape as buyProduct without the EMC list, returning ProductBuyInfo for the
    * chosen card and promo code.
    */
   override fun loadBuyInfo(
      productId: Long,
      bankCardId: Long?,
      promoCode: String?
   ): ProductBuyInfo {
      val response = executeWithResponse {
         shopApi.postShopProductsBuyInfo(PostShopProductsBuyInfoRequestBody(productId, bankCardId, promoCode))
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * Parameters arrive as code, productId, emcIdList, bankCardId but the body is built as
    * productId, bankCardId, code, emcIdList; keep that mapping in step if either signature
    * changes. Unlike buyProduct, all four values are non-null here.
    */
   override fun checkPromoCodeForBuyProduct(
      code: String,
      productId: Long,
      emcIdList: List<Long>,
      bankCardId: Long
   ): DiscountCoupon {
      val response = executeWithResponse {
         shopApi.postShopProductsDiscountCouponCheck(
            PostShopProductsDiscountCouponCheckRequestBody(productId, bankCardId, code, emcIdList)
         )
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   override fun loadProductFromServer(productId: Long): ProductInfo {
      val response = executeWithResponse { shopApi.getShopProductsId(productId) }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   /**
    * Returns the specialization list for one product, throwing if the response fails or has no
    * data.
    */
   override fun loadProductSpecializationsFromServer(productId: Long): List<Specialization> {
      val response = executeWithResponse {
         shopApi.getShopProductsIdSpecializations(productId)
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }
}
