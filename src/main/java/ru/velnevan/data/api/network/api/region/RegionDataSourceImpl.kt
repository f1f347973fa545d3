/*
 * Wraps RegionApi for RegionDataSource: one method fetches the region list, the other posts a
 * chosen region id wrapped in PostRegionRequestBody. Each runs its call through
 * executeWithResponse and returns the response data only when success is set.
 */
package ru.velnevan.data.api.network.api.region

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData
import ru.velnevan.data.api.network.requests.PostRegionRequestBody

internal class RegionDataSourceImpl(
   private val regionApi: RegionApi
) : RegionDataSource, RetrofitDataSource {

   override fun loadRegionsFromServer(): List<Region> {
      val response = executeWithResponse {
         regionApi.getRegion()
      }
      // Null data on a successful response throws just as a failed response does, so callers see
      // the same bare Exception for both.
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   override fun sendRegion(id: Long): RegionData {
      val response = executeWithResponse {
         regionApi.postRegion(PostRegionRequestBody(id))
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }
}
