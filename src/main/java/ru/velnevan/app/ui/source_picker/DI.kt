/*
 * Registers SelectPhotoSourceViewModel with Koin; its constructor takes no arguments.
 */
package ru.velnevan.app.ui.source_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectPhotoSourcePopupModule = module {
    viewModel { SelectPhotoSourceViewModel() }
}
