/*
 * Koin module: the list view model takes the step id as a parameter.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val labListScreenModule = module {
    viewModel { (telecheckupStepId: Long) -> LabListViewModel(telecheckupStepId, get()) }
}
