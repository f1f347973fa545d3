/*
 * Declares the Koin module that builds CreatePinCodeViewModel, resolving each constructor argument
 * from the container by type. The module stays private and is handed out by
 * getCreatePinCodeScreenModule.
 */
package ru.velnevan.app.ui.pin.create

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val createPinCodeScreenModule = module {
    viewModel {
        CreatePinCodeViewModel(
            pinCodeManager = get(),
            dialogsManager = get(),
            resalesInteractor = get(),
            assistantInteractor = get(),
            userSession = get()
        )
    }
}

fun getCreatePinCodeScreenModule() = createPinCodeScreenModule
