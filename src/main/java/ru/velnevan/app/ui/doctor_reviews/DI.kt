/*
 * Builds the reviews view model with the doctor id passed as its parameter.
 */
package ru.velnevan.app.ui.doctor_reviews

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val doctorReviewsScreenModule = module {
    viewModel { (doctorId: Long) -> DoctorReviewsViewModel(doctorId, get()) }
}
