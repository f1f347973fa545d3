/*
 * Serves resale banners through ResalesApi: the loader returns the banner list from a successful
 * response or throws a plain Exception, and the setter reports a banner view by its id.
 */
package ru.velnevan.data.api.network.api.resales

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.ResaleCard

internal class ResalesDataSourceImpl(
   private val resalesApi: ResalesApi
) : ResalesDataSource, RetrofitDataSource {

   override fun loadedResalesBanners(): List<ResaleCard> {
      val response = executeWithResponse {
         resalesApi.getResalesBanners()
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }

   override fun setResalesBanner(id: Long): Boolean {
      val response = executeWithResponse {
         resalesApi.postResalesBannerIdView(id)
      }
      // The Boolean comes from checkForSuccess applied to the whole response, not from response
      // data.
      return checkForSuccess(response)
   }
}
