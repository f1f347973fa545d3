/*
 * Declares loading stories and marking one as read by its Int id.
 */
package ru.velnevan.data.api.network.api.stories

import ru.velnevan.data.api.network.models.Stories

interface StoriesDataSource {
    fun loadStoriesFromServer(): List<Stories>
    fun setReadStory(id: Int): Boolean
}
