/*
 * Registers ArchiveViewModel with Koin. A Boolean parameter, when one is passed, sets
 * isConsultation, and Koin resolves every other constructor argument from the container.
 */
package ru.velnevan.app.ui.main.records.archive

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The mappers come from plannedFragmentModule. A screen without arguments shows consultations.
 */
val archiveScreenModule = module {
    viewModel { params ->
        ArchiveViewModel(
            isConsultation = params.getOrNull<Boolean>() ?: true,
            userInteractor = get(),
            dialogsManager = get(),
            telecheckupInteractor = get(),
            translationInteractor = get(),
            telechackupMapper = get(),
            consultationMapper = get(),
            dateMapper = get()
        )
    }
}
