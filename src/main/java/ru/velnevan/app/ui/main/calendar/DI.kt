/*
 * Koin module: the calendar view model with three injected dependencies, and a fresh mapper on
 * each request.
 */
package ru.velnevan.app.ui.main.calendar

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val calendarScreenModule = module {
    viewModel { CalendarViewModel(get(), get(), get()) }
    factory { ConsultationsToPresModelMapper() }
}
