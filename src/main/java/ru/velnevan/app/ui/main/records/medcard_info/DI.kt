/*
 * Registers a Koin module that builds a new MedcardInfoViewModel on each request, resolving its
 * interactors, dialogs manager and mapper from the container.
 */
package ru.velnevan.app.ui.main.records.medcard_info

import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

val medcardInfoPopupModule = module {
    factory {
        MedcardInfoViewModel(
            get<MedcardInteractor>(),
            get<DialogsManager>(),
            get<TranslationInteractor>(),
            get<MedcardsToPresModelMapper>()
        )
    }
    // The mapper is a factory too, so each view model gets its own instance.
    factory { MedcardsToPresModelMapper() }
}
