/*
 * Retrofit calls that share the region path. The GET returns the region list. The POST submits a
 * chosen region and gets back a response body of its own.
 */
package ru.velnevan.data.api.network.api.region

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostRegionRequestBody
import ru.velnevan.data.api.network.responses.GetRegionResponseBody
import ru.velnevan.data.api.network.responses.PostRegionResponseBody

interface RegionApi {

    @GET("region")
    fun getRegion(): Call<GetRegionResponseBody>

    @POST("region")
    fun postRegion(@Body body: PostRegionRequestBody): Call<PostRegionResponseBody>
}
