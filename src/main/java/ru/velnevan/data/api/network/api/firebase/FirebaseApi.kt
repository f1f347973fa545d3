/*
 * Retrofit calls that register the device's Firebase push token and its VoIP token with the
 * server. Each posts its own request body type and expects an empty response body type. Neither
 * request is sent until the caller executes the returned Call.
 */
package ru.velnevan.data.api.network.api.firebase

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostFirebaseSetTokenVoipRequestBody
import ru.velnevan.data.api.network.requests.PostFirebaseTokenRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody

interface FirebaseApi {

    @POST("firebase/token")
    fun postFirebaseToken(@Body body: PostFirebaseTokenRequestBody): Call<EmptyResponseBody>

    @POST("firebase/set-token-voip")
    fun postFirebaseSetTokenVoip(
        @Body body: PostFirebaseSetTokenVoipRequestBody
    ): Call<EmptyResponseBody>
}
