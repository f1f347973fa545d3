/*
 * Retrofit calls that fetch resale banners and report one banner as viewed. The view POST has no
 * body, only the id in its path, for example resales/banner/7/view.
 */
package ru.velnevan.data.api.network.api.resales

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetResalesBannersResponseBody

interface ResalesApi {

    @GET("resales/banners")
    fun getResalesBanners(): Call<GetResalesBannersResponseBody>

    @POST("resales/banner/{id}/view")
    fun postResalesBannerIdView(@Path("id") id: Long): Call<EmptyResponseBody>
}
