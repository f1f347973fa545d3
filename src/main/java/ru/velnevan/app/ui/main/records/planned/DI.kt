/*
 * Koin module for the planned-records screen. PlannedViewModel and the three mappers are
 * registered as factories, so each injection builds a fresh instance. Every constructor argument
 * is resolved from the container by get(), so all of them must be registered in some loaded
 * module.
 */
package ru.velnevan.app.ui.main.records.planned

import org.koin.dsl.module
import ru.velnevan.app.ui.main.my_notes.planned_screen.PlannedConsultationToPresModelMapper
import ru.velnevan.app.ui.main.records.archive.TelechackupToPresModelMapper

val plannedFragmentModule = module {
    factory {
        PlannedViewModel(
            userInteractor = get(),
            telecheckupInteractor = get(),
            basketInteractor = get(),
            ordersInteractor = get(),
            shopInteractor = get(),
            promoCodeInteractor = get(),
            telechackupMapper = get(),
            consultationMapper = get(),
            dateMapper = get(),
            resaleInteractor = get(),
            analyzesInteractor = get()
        )
    }
    factory { TelechackupToPresModelMapper() }
    factory { PlannedConsultationToPresModelMapper() }
    factory { DatePresModelMapper() }
}
