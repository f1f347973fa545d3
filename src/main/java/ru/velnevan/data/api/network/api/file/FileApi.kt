/*
 * Retrofit endpoint that fetches a file from a URL supplied by the caller. @Streaming leaves the
 * body unbuffered, so the reader must consume and close it.
 */
package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileApi {

    @Streaming
    @GET
    fun getFile(@Url url: String): Call<ResponseBody>
}
