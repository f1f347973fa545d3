package ru.velnevan.app.ui.events_list

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The mapper comes from calendarScreenModule.
 */
val eventsListScreenModule = module {
    viewModel { EventsListViewModel(get(), get(), get()) }
}
