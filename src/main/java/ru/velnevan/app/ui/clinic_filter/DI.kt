/*
 * Registers the filter view model; the mapper is a factory, so a new one is made for each request.
 */
package ru.velnevan.app.ui.clinic_filter

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val clinicFilterScreenModule = module {
    viewModel { ClinicFilterViewModel(get(), get(), get(), get(), get(), get()) }
    factory { ClinicFilterToPresModelMapper() }
}
