/*
 * Loads stories and marks one as viewed through StoriesApi, with each call wrapped in
 * executeWithResponse. Loading throws on an unsuccessful or empty response, while marking returns
 * the Boolean from checkForSuccess instead of throwing.
 */
package ru.velnevan.data.api.network.api.stories

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Stories

internal class StoriesDataSourceImpl (
    private val storiesApi: StoriesApi
): StoriesDataSource, RetrofitDataSource {

    override fun loadStoriesFromServer(): List<Stories> {
        val response = executeWithResponse {
            storiesApi.getStories()
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun setReadStory(
        id: Int
    ): Boolean {
        return executeWithResponse {
            storiesApi.postStoriesIdViewed(id)
        }.checkForSuccess()
    }
}
