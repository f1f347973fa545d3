/*
 * Koin module for the medical card creation flow. The main and sex view models take only container
 * dependencies, while the confirm view model also receives the draft card.
 */
package ru.velnevan.app.ui.create_medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.create_medcard.confirm.ConfirmCreateMedcardViewModel
import ru.velnevan.app.ui.create_medcard.confirm.CreateMedcardDataToPresModelMapper
import ru.velnevan.app.ui.create_medcard.sex.SexViewModel
import ru.velnevan.data.api.network.models.CreateMedcard

val createMedcardScreenModule = module {
    viewModel { CreateMedcardViewModel(get(), get(), get(), get()) }
    viewModel { SexViewModel(get(), get()) }
    // The draft CreateMedcard comes from the caller's parameters as the first argument and may be
    // null.
    viewModel { (medcard: CreateMedcard?) -> ConfirmCreateMedcardViewModel(medcard, get(), get(), get()) }
    // factory gives a new mapper on each injection.
    factory { CreateMedcardDataToPresModelMapper() }
}
