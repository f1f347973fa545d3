/*
 * Koin registration of the PIN-entry view model, with the PinCodeManager it checks PINs against.
 */
package ru.velnevan.app.ui.pin.enter

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enterPinCodeScreenModule = module {
    viewModel { EnterPinCodeViewModel(pinCodeManager = get()) }
}
