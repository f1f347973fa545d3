/*
 * Koin module making DoctorViewModel from DoctorScreenData plus four injected dependencies.
 */
package ru.velnevan.app.ui.doctor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val doctorScreenModule = module {
    viewModel { (data: DoctorScreenData) -> DoctorViewModel(data, get(), get(), get(), get()) }
}
