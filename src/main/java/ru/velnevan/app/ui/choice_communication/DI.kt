/*
 * Registers the channel-choice view model: the order id comes from the caller's parameters and
 * Koin supplies the rest.
 */
package ru.velnevan.app.ui.choice_communication

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val choiceCommunicationPopupModule = module {
    viewModel { (orderId: Long?) -> ChoiceCommunicationViewModel(orderId, get(), get(), get()) }
}
