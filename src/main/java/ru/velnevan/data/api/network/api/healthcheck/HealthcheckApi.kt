/*
 * Declares the Retrofit GET call to the healthcheck endpoint, whose response body is
 * EmptyResponseBody.
 */
package ru.velnevan.data.api.network.api.healthcheck

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.EmptyResponseBody

interface HealthcheckApi {
    @GET("healthcheck")
    fun getHealthcheck(): Call<EmptyResponseBody>
}
