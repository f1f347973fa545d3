/*
 * Koin builds SelectTimezoneRegionViewModel, resolving its timezone, palette and dialog
 * dependencies by position.
 */
package ru.velnevan.app.ui.select_timezone_region

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectTimezoneRegionScreenModule = module {
    viewModel { SelectTimezoneRegionViewModel(get(), get(), get()) }
}
