/*
 * The file id, possibly null, comes as a Koin parameter; the rest resolve by type.
 */
package ru.velnevan.app.ui.file.file_editor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val fileEditorScreenModule = module {
    viewModel { (fileId: Long?) -> FileEditorViewModel(fileId, get(), get(), get(), get(), get(), get()) }
}
