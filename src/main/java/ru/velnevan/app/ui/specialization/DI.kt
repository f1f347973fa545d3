/*
 * Koin builds SpecializationViewModel for a caller-given reception type id, and creates a new
 * SpecializationToPresModelMapper on each request.
 */
package ru.velnevan.app.ui.specialization

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val specializationScreenModule = module {
    viewModel { (receptionTypeId: Long) -> SpecializationViewModel(receptionTypeId, get(), get(), get(), get()) }
    factory { SpecializationToPresModelMapper() }
}
