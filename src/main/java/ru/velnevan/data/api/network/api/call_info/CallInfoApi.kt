/*
 * Declares one GET that fetches call card info by numeric id.
 */
package ru.velnevan.data.api.network.api.call_info

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import ru.velnevan.data.api.network.responses.GetCallCardInfoResponseBody

interface CallInfoApi {

    /**
     * The path {id} is filled from callCardId, so an id of 7 gives call-card-info/7.
     */
    @GET("call-card-info/{id}")
    fun getCallCardInfo(@Path("id") callCardId: Long): Call<GetCallCardInfoResponseBody>
}
