/*
 * Koin module of the notifications screen: a view model with four positional dependencies, and a
 * new mapper for each injection.
 */
package ru.velnevan.app.ui.notifications

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val notificationsScreenModule = module {
    viewModel { NotificationsViewModel(get(), get(), get(), get()) }
    factory { NotificationsToPresModelMapper(get()) }
}
