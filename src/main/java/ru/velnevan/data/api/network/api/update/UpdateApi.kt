/*
 * Retrofit call that posts an update-check request body to update/check and returns its typed
 * response body.
 */
package ru.velnevan.data.api.network.api.update

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostUpdateCheckRequestBody
import ru.velnevan.data.api.network.responses.PostUpdateCheckResponseBody

interface UpdateApi {

    @POST("update/check")
    fun postUpdateCheck(@Body body: PostUpdateCheckRequestBody): Call<PostUpdateCheckResponseBody>
}
