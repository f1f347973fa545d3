/*
 * Registers a Koin module that builds GiftViewModel from the DialogsManager and
 * PromoCodeInteractor in the container.
 */
package ru.velnevan.app.ui.gift

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

val giftPopupModule = module {
    viewModel { GiftViewModel(get<DialogsManager>(), get<PromoCodeInteractor>()) }
}
