/*
 * Stories as a flow, plus marking one story read by its id.
 */
package ru.velnevan.domain.interactor.stories

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Stories

interface StoriesInteractor {
    val stories: Flow<List<Stories>>
    fun setReadStory(id: Int): Flow<Boolean>
}
