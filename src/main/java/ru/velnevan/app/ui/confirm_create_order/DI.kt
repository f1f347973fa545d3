/*
 * Tells Koin how to build the order confirmation view model and its mappers. Each definition is a
 * factory, so every get() makes a new instance. The view model's constructor pulls its fifteen
 * dependencies from the graph, including the three mappers declared here.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.dsl.module
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager

val confirmCreateOrderPopupModule = module {
    factory {
        // ConfirmCreateOrder is resolved from the graph like any service. If nothing in the graph
        // supplies it when this factory runs, Koin fails to create the view model.
        ConfirmCreateOrderViewModel(
            confirmCreateOrder = get<ConfirmCreateOrder>(),
            analyzesInteractor = get<AnalyzesInteractor>(),
            dialogsManager = get<DialogsManager>(),
            ordersInteractor = get<OrdersInteractor>(),
            translationInteractor = get<TranslationInteractor>(),
            startActivitiesManager = get<StartActivitiesManager>(),
            telecheckupInteractor = get<TelecheckupInteractor>(),
            mainScreenContentService = get<MainScreenNavigateManager>(),
            basketInteractor = get<BasketInteractor>(),
            orderInfoToPresModelMapper = get<OrderInfoToPresModelMapper>(),
            communicationInteractor = get<CommunicationInteractor>(),
            userSession = get<UserSession>(),
            labInfoToPresModelMapper = get<LabInfoToPresModelMapper>(),
            orderResultsToPresModelMapper = get<OrderResultsToPresModelMapper>(),
            googleCalendarManager = get<GoogleCalendarManager>()
        )
    }
    // The mappers take no constructor arguments, so each factory just constructs a new one
    // whenever the view model or another definition asks for it.
    factory {
        OrderInfoToPresModelMapper()
    }
    factory {
        LabInfoToPresModelMapper()
    }
    factory {
        OrderResultsToPresModelMapper()
    }
    factory { CommunicationMapper() }
}
