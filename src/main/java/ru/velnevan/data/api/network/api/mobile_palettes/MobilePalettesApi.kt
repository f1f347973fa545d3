/*
 * Retrofit call that fetches the mobile colour palettes with one parameterless GET to
 * mobile-palettes.
 */
package ru.velnevan.data.api.network.api.mobile_palettes

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetMobilePalettesResponseBody

interface MobilePalettesApi {

    @GET("mobile-palettes")
    fun getMobilePalettes(): Call<GetMobilePalettesResponseBody>
}
