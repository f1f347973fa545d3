/*
 * Registers with Koin how the settings popup's view model and its presentation-model mapper are
 * built, each argument resolved by type through get().
 */
package ru.velnevan.app.ui.main.settings

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val settingsPopupModule = module {

    viewModel {
        SettingsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // factory builds a new mapper with the Android context on every request.
    factory { SettingsPresModelMapper(androidContext(), get(), get()) }

}
