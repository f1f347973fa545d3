/*
 * Koin module for the medcard pickers and their mappers.
 */
package ru.velnevan.app.ui.select_medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.select_medcard.select_child.SelectChildMedcardViewModel
import ru.velnevan.app.ui.select_medcard.single_medcard_adult.SelectAdultMedcardViewModel

val selectMedcardPopupModule = module {
    // The caller passes these four parameters in this order. The last three arguments are
    // injected.
    viewModel { (createButtonSubTitle: String?, ageGroup: SelectMedcardPopup.AgeGroup?, receptionType: Boolean, medcardId: Long?) ->
        SelectMedcardViewModel(createButtonSubTitle, ageGroup, receptionType, medcardId, get(), get(), get())
    }
    viewModel { SelectChildMedcardViewModel(get(), get()) }
    viewModel { SelectAdultMedcardViewModel(get(), get(), get()) }
    factory { MedcardsToPresModelMapper() }
    // The name is qualified because a mapper with the same simple name exists in both packages.
    factory { ru.velnevan.app.ui.select_medcard.single_medcard_adult.MedcardsToPresModelMapper() }
}
