/*
 * Registers the doctors list view model and a fresh search-item mapper for each injection.
 */
package ru.velnevan.app.ui.doctors

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.search_doctors.DoctorSearchItemToPresModelMapper

val doctorsScreenModule = module {
    viewModel { DoctorsViewModel(get(), get(), get(), get()) }
    factory { DoctorSearchItemToPresModelMapper() }
}
