/*
 * Retrofit calls that fetch stories and mark one as viewed. The story id here is an Int placed in
 * the path, for example stories/4/viewed.
 */
package ru.velnevan.data.api.network.api.stories

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetStoriesResponseBody

interface StoriesApi {

    @GET("stories")
    fun getStories(): Call<GetStoriesResponseBody>

    @POST("stories/{id}/viewed")
    fun postStoriesIdViewed(@Path("id") id: Int): Call<EmptyResponseBody>
}
