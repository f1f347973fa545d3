/*
 * Koin module that supplies CommentViewModel to the popup's viewModel() delegate.
 */
package ru.velnevan.app.ui.comment

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val commentPopupModule = module {
    viewModel { CommentViewModel() }
}
