package ru.velnevan.domain.interactor.esia

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.EsiaData

/**
 * Log-in through the public services portal: where to open it.
 */
interface EsiaInteractor {
    fun getEsiaEndpoint(): Flow<EsiaData>
}
