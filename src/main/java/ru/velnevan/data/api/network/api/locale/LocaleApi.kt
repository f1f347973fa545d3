/*
 * Retrofit call that fetches the locale data with one parameterless GET to locale.
 */
package ru.velnevan.data.api.network.api.locale

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetLocaleResponseBody

interface LocaleApi {

    @GET("locale")
    fun getLocale(): Call<GetLocaleResponseBody>
}
