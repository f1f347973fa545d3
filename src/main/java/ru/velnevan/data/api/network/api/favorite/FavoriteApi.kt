/*
 * Declares adding and removing a favorite doctor as two POSTs on separate paths.
 */
package ru.velnevan.data.api.network.api.favorite

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorAddRequestBody
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorDelRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody

interface FavoriteApi {

    /**
     * The doctor goes in the body, and the reply is EmptyResponseBody.
     */
    @POST("favorite/doctor/add")
    fun postFavoriteDoctorAdd(
        @Body body: PostFavoriteDoctorAddRequestBody
    ): Call<EmptyResponseBody>

    /**
     * Mirrors the add call on the del path with its own body type.
     */
    @POST("favorite/doctor/del")
    fun postFavoriteDoctorDel(
        @Body body: PostFavoriteDoctorDelRequestBody
    ): Call<EmptyResponseBody>
}
