/*
 * Fetches the relationships list through RelationshipsApi and returns the response data, throwing
 * a plain Exception when the response is not successful or carries no data.
 */
package ru.velnevan.data.api.network.api.relationships

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Relationship

internal class RelationshipsDataSourceImpl(
   private val relationshipsApi: RelationshipsApi
) : RelationshipsDataSource, RetrofitDataSource {

   override fun loadRelationshipsFromServer(): List<Relationship> {
      val response = executeWithResponse {
         relationshipsApi.getRelationships()
      }
      return if (response.success) {
         response.data ?: throw Exception()
      } else {
         throw Exception()
      }
   }
}
