/*
 * Declares a single call that yields the list of countries.
 */
package ru.velnevan.domain.interactor.countries

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Country

interface CountriesInteractor {
    fun getCountries(): Flow<List<Country>>
}
