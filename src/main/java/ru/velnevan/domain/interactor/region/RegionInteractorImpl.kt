/*
 * Loads the region list and sends the user's chosen region id through RegionDataSource. Each runs
 * in a cold flow that requests once per collection and emits the result.
 */
package ru.velnevan.domain.interactor.region

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.region.RegionDataSource
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData

class RegionInteractorImpl(
    private val regionDataSource: RegionDataSource
) : RegionInteractor {

    override fun getRegions(): Flow<List<Region>> = flow {
        emit(regionDataSource.loadRegionsFromServer())
    }

    override fun sendRegion(id: Long): Flow<RegionData> = flow {
        emit(regionDataSource.sendRegion(id))
    }
}
