/*
 * Fetches ESIA auth data through EsiaApi and returns the envelope's data. It throws a plain
 * Exception when success is false or data is null.
 */
package ru.velnevan.data.api.network.api.esia

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.EsiaData

class EsiaDataSourceImpl(
    private val esiaApi: EsiaApi
) : EsiaDataSource, RetrofitDataSource {

    override fun loadEndpoint(): EsiaData {
        val response = executeWithResponse {
            esiaApi.getEsiaAuth()
        }

        if (!response.success)
            throw Exception()
        return response.data ?: throw Exception()
    }
}
