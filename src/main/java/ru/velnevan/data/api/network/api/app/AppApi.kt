/*
 * Declares the single auth POST, which sends a PostAuthRequestBody and expects a
 * PostAuthResponseBody.
 */
package ru.velnevan.data.api.network.api.app

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostAuthRequestBody
import ru.velnevan.data.api.network.responses.PostAuthResponseBody

interface AppApi {

    /**
     * The path has no leading slash, so it resolves against the Retrofit base URL.
     */
    @POST("auth")
    fun postAuth(@Body body: PostAuthRequestBody): Call<PostAuthResponseBody>
}
