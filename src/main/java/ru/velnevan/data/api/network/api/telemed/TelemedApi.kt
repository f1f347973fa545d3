/*
 * Retrofit calls for a telemedicine session. Join posts a body to telemed/join and returns a typed
 * response. Bye posts to a URL that the caller supplies.
 */
package ru.velnevan.data.api.network.api.telemed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import ru.velnevan.data.api.network.requests.PostTelemedByeRequestBody
import ru.velnevan.data.api.network.requests.PostTelemedJoinRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostTelemedJoinResponseBody

interface TelemedApi {

    @POST("telemed/join")
    fun postTelemedJoin(@Body body: PostTelemedJoinRequestBody): Call<PostTelemedJoinResponseBody>

    @POST
    fun postTelemedBye(
        @Url url: String,
        @Body body: PostTelemedByeRequestBody
    ): Call<EmptyResponseBody>
}
