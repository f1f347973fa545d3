/*
 * Koin module for the medcard screen: its view model and both mappers.
 */
package ru.velnevan.app.ui.main.medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The screen passes the medcard id (0 or null shows the first card).
 */
val medcardScreenModule = module {
    // The id is optional and read with getOrNull, so the screen may pass no parameters.
    viewModel { params ->
        MedcardViewModel(
            medcardId = params.getOrNull<Long>(),
            medcardInteractor = get(),
            photoPicker = get(),
            dialogsManager = get(),
            userInteractor = get(),
            medcardToPresModelMapper = get(),
            consultationToPresModelMapper = get()
        )
    }
    // The mappers are factories, so each view model gets new instances.
    factory { MedcardToPresModelMapper() }
    factory { ConsultationToPresModelMapper() }
}
