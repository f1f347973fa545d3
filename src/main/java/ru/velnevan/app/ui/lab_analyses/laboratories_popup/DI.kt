/*
 * The laboratory id comes in as a Koin parameter; the mapper is made anew for each request.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper

val laboratoryInfoPopupModule = module {
    viewModel { (labId: Long) -> LaboratoryInfoViewModel(labId, get(), get()) }
    factory { LaboratoryToPresModelMapper() }
}
