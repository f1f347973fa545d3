/*
 * Koin module building DatePickerViewModel from an optional DatePicker parameter.
 */
package ru.velnevan.app.ui.date_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val datePickerPopupModule = module {
    viewModel { (datePicker: DatePicker?) -> DatePickerViewModel(datePicker) }
}
