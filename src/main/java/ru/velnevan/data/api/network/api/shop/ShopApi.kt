/*
 * Retrofit calls behind the shop. They cover an availability check, the product list with an
 * optional category filter, the categories, one product's details and specializations, and the
 * medcards linked to an order or a telecheckup. They also cover attaching medcards, the
 * pre-purchase info, the coupon check and the purchase itself. Ids travel in the {id} path slot
 * under different parameter names, while the purchase details travel in request bodies. Each
 * method only builds a Call for the caller to execute.
 */
package ru.velnevan.data.api.network.api.shop

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostShopProductIdEmcRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyInfoRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsBuyRequestBody
import ru.velnevan.data.api.network.requests.PostShopProductsDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.responses.GetShopCheckResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsCategoriesResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdEmcForUpdateResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdEmcResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsIdSpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetShopProductsResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductIdEmcResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsBuyInfoResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsBuyResponseBody
import ru.velnevan.data.api.network.responses.PostShopProductsDiscountCouponCheckResponseBody

interface ShopApi {

    @GET("shop/check")
    fun getShopCheck(): Call<GetShopCheckResponseBody>

    /**
     * Retrofit leaves out a query parameter whose value is null. A null categoryId therefore
     * requests plain shop/products, while 5 requests shop/products?categoryId=5.
     */
    @GET("shop/products")
    fun getShopProducts(@Query("categoryId") categoryId: Long?): Call<GetShopProductsResponseBody>

    @GET("shop/products/categories")
    fun getShopProductsCategories(): Call<GetShopProductsCategoriesResponseBody>

    /**
     * Here the {id} slot is filled from a parameter named orderId, while the emc endpoint below
     * fills the same slot from a telecheckupId.
     */
    @GET("shop/products/{id}/emc-for-update")
    fun getShopProductsIdEmcForUpdate(
        @Path("id") orderId: Long
    ): Call<GetShopProductsIdEmcForUpdateResponseBody>

    @GET("shop/products/{id}/emc")
    fun getShopProductsIdEmc(
        @Path("id") telecheckupId: Long
    ): Call<GetShopProductsIdEmcResponseBody>

    /**
     * This call posts under shop/product in the singular, with the order id in the path and a
     * request body alongside it.
     */
    @POST("shop/product/{id}/emc")
    fun postShopProductIdEmc(
        @Path("id") orderId: Long,
        @Body body: PostShopProductIdEmcRequestBody
    ): Call<PostShopProductIdEmcResponseBody>

    @POST("shop/products/buy")
    fun postShopProductsBuy(
        @Body body: PostShopProductsBuyRequestBody
    ): Call<PostShopProductsBuyResponseBody>

    /**
     * buy-info has its own request and response types, separate from the buy call above.
     */
    @POST("shop/products/buy-info")
    fun postShopProductsBuyInfo(
        @Body body: PostShopProductsBuyInfoRequestBody
    ): Call<PostShopProductsBuyInfoResponseBody>

    @POST("shop/products/discount-coupon/check")
    fun postShopProductsDiscountCouponCheck(
        @Body body: PostShopProductsDiscountCouponCheckRequestBody
    ): Call<PostShopProductsDiscountCouponCheckResponseBody>

    /**
     * A GET carrying only the product id, for example shop/products/12. The specializations call
     * below adds one more segment to the same path.
     */
    @GET("shop/products/{id}")
    fun getShopProductsId(@Path("id") productId: Long): Call<GetShopProductsIdResponseBody>

    @GET("shop/products/{id}/specializations")
    fun getShopProductsIdSpecializations(
        @Path("id") productId: Long
    ): Call<GetShopProductsIdSpecializationsResponseBody>
}
