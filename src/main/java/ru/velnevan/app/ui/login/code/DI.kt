package ru.velnevan.app.ui.login.code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.utils.timer.Timer

val loginCodeScreenModule = module {
    // phone and code come from the screen's arguments; the timer is one per view model.
    viewModel { (phone: String, code: String?) ->
        LoginCodeViewModel(
            phone = phone,
            code = code,
            phoneInteractor = get(),
            dialogsManager = get(),
            showSupportPhonesService = get(),
            userSession = get(),
            translationInteractor = get(),
            themeRepository = get(),
            timer = Timer(),
            userInteractor = get()
        )
    }
}
