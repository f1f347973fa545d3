/*
 * Declares Retrofit calls for one product, addressed by the id and order_id path segments, and for
 * the product list filtered by a type query.
 */
package ru.velnevan.data.api.network.api.products

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.responses.GetProductResponseBody
import ru.velnevan.data.api.network.responses.GetProductsResponseBody

interface ProductsApi {

    @GET("products/{id}/{order_id}")
    fun getProduct(
        @Path("id") id: Long,
        @Path("order_id") orderId: Long? = null
    ) : Call<GetProductResponseBody>

    /**
     * When type is null, Retrofit leaves the query parameter out of the request.
     */
    @GET("products")
    fun getProducts(
        @Query("type") type: String?
    ) : Call<GetProductsResponseBody>
}
