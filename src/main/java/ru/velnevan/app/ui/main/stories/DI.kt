/*
 * Koin module of the stories viewer; the screen-active observer is a single instance for the whole
 * graph.
 */
package ru.velnevan.app.ui.main.stories

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.observer.StoryScreenActiveObserver

val storiesActivityModule = module {
    viewModel { StoriesViewModel(get()) }
    single { StoryScreenActiveObserver() }
}
