/*
 * Declares loading the country list directly, without a Call.
 */
package ru.velnevan.data.api.network.api.countries

import ru.velnevan.data.api.network.models.Country

interface CountriesDataSource {
    fun loadCountriesFromServer(): List<Country>
}
