/*
 * Retrofit calls for medcards: fetch one by id or all of them, create one, delete one by id, and
 * mark one as current. Creating, deleting and switching the current medcard each expect an empty
 * response body type. Each method only builds a Call, and nothing is sent until the caller
 * executes or enqueues it.
 */
package ru.velnevan.data.api.network.api.medcard

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.velnevan.data.api.network.requests.PostMedcardCurrentRequestBody
import ru.velnevan.data.api.network.requests.PostMedcardRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetMedcardIdResponseBody
import ru.velnevan.data.api.network.responses.GetMedcardResponseBody

interface MedcardApi {

    /**
     * The id fills the path placeholder, so medcard 42 is requested at medcard/42.
     */
    @GET("medcard/{id}")
    fun getMedcardId(@Path("id") medcardId: Long): Call<GetMedcardIdResponseBody>

    @POST("medcard")
    fun postMedcard(@Body body: PostMedcardRequestBody): Call<EmptyResponseBody>

    @GET("medcard")
    fun getMedcard(): Call<GetMedcardResponseBody>

    @DELETE("medcard/{id}")
    fun deleteMedcardId(@Path("id") id: Long): Call<EmptyResponseBody>

    @POST("medcard/current")
    fun postMedcardCurrent(@Body body: PostMedcardCurrentRequestBody): Call<EmptyResponseBody>
}
