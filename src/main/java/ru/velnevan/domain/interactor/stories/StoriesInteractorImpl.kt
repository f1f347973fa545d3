/*
 * Backs StoriesInteractor with StoriesDataSource, emitting each server result once per collection.
 */
package ru.velnevan.domain.interactor.stories

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.stories.StoriesDataSource
import ru.velnevan.data.api.network.models.Stories

class StoriesInteractorImpl(
    private val storiesDataSource: StoriesDataSource
) : StoriesInteractor {

    /**
     * Declared as a property, but it is cold: every collector triggers a fresh load.
     */
    override val stories: Flow<List<Stories>> = flow {
        emit(storiesDataSource.loadStoriesFromServer())
    }

    override fun setReadStory(id: Int): Flow<Boolean> = flow {
        emit(storiesDataSource.setReadStory(id))
    }
}
