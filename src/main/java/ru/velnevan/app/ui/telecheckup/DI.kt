/*
 * Koin builds TelecheckupViewModel with an id taken from the call's parameters by getOrNull, so it
 * may be null, and creates a mapper per request.
 */
package ru.velnevan.app.ui.telecheckup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val telecheckupScreenModule = module {
    viewModel { params -> TelecheckupViewModel(params.getOrNull(), get(), get(), get()) }
    factory { TelecheckupStepToPresModelMapper() }
}
