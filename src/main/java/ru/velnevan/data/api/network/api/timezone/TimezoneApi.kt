/*
 * Retrofit calls for timezones: list all of them, read the user's current one, and set it with a
 * POST whose response body type is empty. None of the three calls takes a path or query parameter.
 */
package ru.velnevan.data.api.network.api.timezone

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostTimezoneRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetTimezoneUserResponseBody
import ru.velnevan.data.api.network.responses.GetTimezonesResponseBody

interface TimezoneApi {

    @GET("timezones")
    fun getTimezones(): Call<GetTimezonesResponseBody>

    @GET("timezone/user")
    fun getTimezoneUser(): Call<GetTimezoneUserResponseBody>

    @POST("timezone")
    fun postTimezone(@Body body: PostTimezoneRequestBody): Call<EmptyResponseBody>
}
