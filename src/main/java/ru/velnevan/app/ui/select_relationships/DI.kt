/*
 * Koin builds SelectRelationshipsViewModel from a caller-given codeSex, resolving the other two
 * dependencies by position.
 */
package ru.velnevan.app.ui.select_relationships

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectRelationshipsPopupModule = module {
    viewModel { (codeSex: String?) -> SelectRelationshipsViewModel(codeSex, get(), get()) }
}
