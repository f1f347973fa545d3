/*
 * Fetches the country list through CountriesApi and returns it only when the response is marked
 * successful and carries data; otherwise it throws a plain Exception.
 */
package ru.velnevan.data.api.network.api.countries

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Country

internal class CountriesDataSourceImpl(private val countriesApi: CountriesApi) : CountriesDataSource, RetrofitDataSource {

    override fun loadCountriesFromServer(): List<Country> {
        executeWithResponse { countriesApi.getCountries() }.apply {
            if (!success) throw Exception()
            return checkNotNull(data) { throw Exception() }
        }
    }
}
