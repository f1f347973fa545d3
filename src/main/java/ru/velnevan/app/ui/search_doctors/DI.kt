/*
 * Koin module; the screen passes telecheckupStepId, possibly null, as its single parameter.
 */
package ru.velnevan.app.ui.search_doctors

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val searchDoctorsByNameScreenModule = module {
    viewModel { (telecheckupStepId: Long?) -> SearchDoctorsByNameViewModel(telecheckupStepId, get(), get(), get()) }
}
