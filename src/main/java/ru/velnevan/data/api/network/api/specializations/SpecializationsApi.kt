/*
 * Retrofit calls for specializations: the list, optionally filtered by reception type; reference
 * specializations for an id; duty specializations; and one specialization's details.
 */
package ru.velnevan.data.api.network.api.specializations

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.responses.GetDutySpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetReferenceSpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetSpecializationIdResponseBody
import ru.velnevan.data.api.network.responses.GetSpecializationsResponseBody

interface SpecializationsApi {

    /**
     * A null receptionTypeId is left out of the query string, so the request is plain
     * specializations, while 3 gives specializations?receptionTypeId=3.
     */
    @GET("specializations")
    fun getSpecializations(
        @Query("receptionTypeId") receptionTypeId: Long?
    ): Call<GetSpecializationsResponseBody>

    /**
     * This id travels as a query parameter, as in reference/specializations?id=8, not as a path
     * segment the way it does in specialization/{id} below.
     */
    @GET("reference/specializations")
    fun getReferenceSpecializations(
        @Query("id") id: Long
    ): Call<GetReferenceSpecializationsResponseBody>

    @GET("duty-specializations")
    fun getDutySpecializations(): Call<GetDutySpecializationsResponseBody>

    @GET("specialization/{id}")
    fun getSpecializationId(
        @Path("id") specializationId: Long
    ): Call<GetSpecializationIdResponseBody>
}
