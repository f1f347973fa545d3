/*
 * Registers the chat view model with Koin: its first three arguments come from the caller's
 * parameters, a new mapper is made each time, and Koin supplies the rest.
 */
package ru.velnevan.app.ui.chat

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.main.chat_assistant.ChatMessagesToPresModelMapper

val chatScreenModule = module {
    viewModel { params ->
        ChatViewModel(params[0], params[1], params[2], get(), get(), ChatMessagesToPresModelMapper(), get(), get(), get(), get())
    }
}
