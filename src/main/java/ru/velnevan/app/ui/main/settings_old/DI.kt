/*
 * Declares a Koin module that builds the old settings screen's view model and six profile mappers,
 * each through factory, so every lookup creates a fresh instance and nothing is shared between
 * screens.
 */
package ru.velnevan.app.ui.main.settings_old

import org.koin.dsl.module

val settingsMainFragmentModule = module {
    factory {
        // Each get() is resolved by the parameter's type when the factory runs; if the graph has
        // no matching definition, creating the view model fails.
        SettingsMainViewModel(
                profileInteractor = get(),
                productsInteractor = get(),
                promoCodeInteractor = get(),
                partnersInteractor = get(),
                dialogsManager = get(),
                userSession = get(),
                flavorsProvider = get(),
                contactsService = get(),
                hostsManager = get(),
                timezoneInteractor = get(),
                clinicInteractor = get(),
                translationInteractor = get(),
                medcardInteractor = get(),
                agreementsInteractor = get(),
                pinCodeManager = get(),
                profileToPresModelMapper = get(),
                profileProductToPresModelMapper = get(),
                profileTimezoneToPresModelMapper = get(),
                profileClinicToPresModelMapper = get(),
                profileMedcardPresModelMapper = get(),
                profileNewsletterPresModelMapper = get())
    }
    // The mappers take no arguments, so they can be built without any other definitions.
    factory {
        ProfileToPresModelMapper()
    }
    factory {
        ProfileProductToPresModelMapper()
    }
    factory {
        ProfileTimezoneToPresModelMapper()
    }
    factory {
        ProfileClinicToPresModelMapper()
    }
    factory {
        ProfileMedcardPresModelMapper()
    }
    factory {
        ProfileNewsletterPresModelMapper()
    }
}
