/*
 * Retrofit call that fetches the sex list with one parameterless GET to sex/list.
 */
package ru.velnevan.data.api.network.api.sex

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetSexListResponseBody

interface SexApi {

    @GET("sex/list")
    fun getSexList(): Call<GetSexListResponseBody>
}
