/*
 * Retrofit call that fetches the reception type list with one parameterless GET to
 * reception/type-list.
 */
package ru.velnevan.data.api.network.api.reception

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetReceptionTypeListResponseBody

interface ReceptionApi {

    @GET("reception/type-list")
    fun getReceptionTypeList(): Call<GetReceptionTypeListResponseBody>
}
