/*
 * Declares the Koin module for the files screen: a view model whose eleven constructor
 * dependencies are all resolved with get(), plus a factory for the file-metadata mapper.
 */
package ru.velnevan.app.ui.main.files

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val filesScreenModule = module {

    viewModel {
        FilesViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // factory builds a new mapper every time one is requested, so no instance is shared.
    factory {
        FileMetadataToPresModelMapper()
    }
}
