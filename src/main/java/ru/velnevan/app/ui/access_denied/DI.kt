/*
 * Registers AccessDeniedViewModel with Koin; it takes no dependencies.
 */
package ru.velnevan.app.ui.access_denied

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val accessDeniedPopupModule = module {
    viewModel { AccessDeniedViewModel() }
}
