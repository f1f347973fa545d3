/*
 * Koin module creating SinglePickerDrumViewModel with an injected TranslationInteractor.
 */
package ru.velnevan.app.ui.dialogs.single_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val singlePickerDrumPopupModule = module {
    viewModel { SinglePickerDrumViewModel(translationInteractor = get()) }
}
