/*
 * Koin module that builds OrderSuccessViewModel. Its calendar data comes through parametersOf from
 * the popup.
 */
package ru.velnevan.app.ui.order_success

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val orderSuccessPopupModule = module {
    viewModel {
        OrderSuccessViewModel(
            calendarData = get(),
            googleCalendarManager = get()
        )
    }
}
