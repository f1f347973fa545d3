/*
 * Retrofit call that fetches the relationship list with one parameterless GET to relationships.
 */
package ru.velnevan.data.api.network.api.relationships

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetRelationshipsResponseBody

interface RelationshipsApi {

    @GET("relationships")
    fun getRelationships(): Call<GetRelationshipsResponseBody>
}
