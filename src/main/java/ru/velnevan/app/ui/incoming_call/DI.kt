/*
 * Registers the incoming call view model with the call service.
 */
package ru.velnevan.app.ui.incoming_call

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val incomingCallActivityModule = module {
    viewModel { IncomingCallViewModel(get()) }
}
