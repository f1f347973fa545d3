/*
 * Koin wiring for the product documents screen. The view model gets the documents as a parameter
 * plus two injected dependencies, and the mapper is made anew on each request.
 */
package ru.velnevan.app.ui.product_document

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.data.api.network.models.ProductDocument

val productDocumentsScreenModule = module {
    viewModel { (documents: List<ProductDocument>) -> ProductDocumentsViewModel(documents, get(), get()) }
    factory { DocumentToPresModelMapper() }
}
