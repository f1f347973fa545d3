/*
 * Koin resolves each of the seven constructor arguments by type.
 */
package ru.velnevan.app.ui.file.file_addition

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val fileAdditionScreenModule = module {
    viewModel { FileAdditionViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
