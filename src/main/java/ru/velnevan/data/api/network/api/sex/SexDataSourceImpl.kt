/*
 * Fetches the gender list via SexApi's getSexList and returns the response data, throwing a bare
 * Exception on failure or null data.
 */
package ru.velnevan.data.api.network.api.sex

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Gender

internal class SexDataSourceImpl(
   private val sexApi: SexApi
) : SexDataSource, RetrofitDataSource {

   override fun loadGenderFromServer(): List<Gender> {
      val response = executeWithResponse {
         sexApi.getSexList()
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }
}
