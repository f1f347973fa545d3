/*
 * Exposes the server's country list as a cold flow. Every collection calls loadCountriesFromServer
 * again, and nothing is cached here.
 */
package ru.velnevan.domain.interactor.countries

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.countries.CountriesDataSource
import ru.velnevan.data.api.network.models.Country

class CountriesInteractorImpl(
    private val countriesDataSource: CountriesDataSource
) : CountriesInteractor {

    override fun getCountries(): Flow<List<Country>> = flow {
        emit(countriesDataSource.loadCountriesFromServer())
    }
}
