/*
 * Koin module for the info popup; a missing parameter gives a null order id and a popup that stays
 * in Loading.
 */
package ru.velnevan.app.ui.consultation_info

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationInfoPopupModule = module {
    viewModel { params -> ConsultationInfoViewModel(params.getOrNull(), get(), get()) }
}
