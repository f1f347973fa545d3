/*
 * Declares one parameterless GET to esia/auth that returns GetEsiaAuthResponseBody.
 */
package ru.velnevan.data.api.network.api.esia

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetEsiaAuthResponseBody

interface EsiaApi {

    @GET("esia/auth")
    fun getEsiaAuth(): Call<GetEsiaAuthResponseBody>
}
