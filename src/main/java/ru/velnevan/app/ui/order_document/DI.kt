/*
 * The two parameters come first, by position; the other three dependencies come from the graph.
 */
package ru.velnevan.app.ui.order_document

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationDocumentScreenModule = module {
    viewModel { params -> ConsultationDocumentViewModel(params[0], params[1], get(), get(), get()) }
}
