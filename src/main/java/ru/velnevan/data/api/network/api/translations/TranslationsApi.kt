/*
 * Retrofit call that fetches translations for a locale passed as a query parameter, for example
 * translations?locale=en.
 */
package ru.velnevan.data.api.network.api.translations

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import ru.velnevan.data.api.network.responses.GetTranslationsResponseBody

interface TranslationsApi {

    @GET("translations")
    fun getTranslations(@Query("locale") locale: String): Call<GetTranslationsResponseBody>
}
