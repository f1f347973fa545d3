/*
 * Registers the documents view models and mapper; Koin matches parametersOf values by position, so
 * callers must pass the five list values in this order.
 */
package ru.velnevan.app.ui.documents

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.documents.details.DocumentDetailsViewModel

val documentsScreenModule = module {
    viewModel { (productId: Long?, partnerId: Long?, slotId: Long?, documentsSource: String, filter: String?) ->
        DocumentsViewModel(productId, partnerId, slotId, documentsSource, filter, get(), get(), get())
    }
    viewModel { (documentId: String) -> DocumentDetailsViewModel(documentId, get()) }
    factory { DocumentShortInfoToPresModelMapper() }
}
