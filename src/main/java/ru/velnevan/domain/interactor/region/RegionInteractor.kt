package ru.velnevan.domain.interactor.region

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData

/**
 * The regions of the server and the user's choice of one.
 */
interface RegionInteractor {
    fun getRegions(): Flow<List<Region>>
    fun sendRegion(id: Long): Flow<RegionData>
}
