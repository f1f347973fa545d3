/*
 * The map view model takes the step id plus four injected services; the mapper is created anew
 * each time.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val labMapScreenModule = module {
    viewModel { (telecheckupStepId: Long) -> LabMapViewModel(telecheckupStepId, get(), get(), get(), get()) }
    factory { LaboratoryToPresModelMapper() }
}
