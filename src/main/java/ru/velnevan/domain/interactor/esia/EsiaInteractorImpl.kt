/*
 * Returns the portal log-in endpoint data from EsiaDataSource in a cold flow, loading it anew on
 * each collection.
 */
package ru.velnevan.domain.interactor.esia

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.esia.EsiaDataSource
import ru.velnevan.data.api.network.models.EsiaData

class EsiaInteractorImpl(
    private val esiaDataSource: EsiaDataSource
) : EsiaInteractor {

    override fun getEsiaEndpoint(): Flow<EsiaData> = flow {
        emit(esiaDataSource.loadEndpoint())
    }
}
