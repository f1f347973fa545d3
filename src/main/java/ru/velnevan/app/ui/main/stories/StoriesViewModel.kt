package ru.velnevan.app.ui.main.stories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.stories.StoriesInteractor

class StoriesViewModel(
    private val storiesInteractor: StoriesInteractor
) : ViewModel() {

    /**
     * Tells the server the story was seen; a failure is only logged.
     */
    fun setReadStory(id: Int) {
        flowHandler(viewModelScope, storiesInteractor.setReadStory(id))
    }
}
