/*
 * Koin module: the assistant chat view model with three injected dependencies and its own mapper.
 */
package ru.velnevan.app.ui.main.chat_assistant

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val chatMainFragmentModule = module {
    viewModel { ChatAssistantViewModel(get(), get(), get(), ChatMessagesToPresModelMapper()) }
}
