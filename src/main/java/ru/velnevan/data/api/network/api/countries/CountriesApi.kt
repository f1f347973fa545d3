/*
 * Declares one parameterless GET to countries that returns GetCountriesResponseBody.
 */
package ru.velnevan.data.api.network.api.countries

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetCountriesResponseBody

interface CountriesApi {

    @GET("countries")
    fun getCountries(): Call<GetCountriesResponseBody>
}
