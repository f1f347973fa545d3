/*
 * Navigation events the result fragment reacts to; only ConfirmCreateOrder carries data, the
 * medcard and specialization ids used to open order creation.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

sealed class EventScreen {
    object SpecializationScreen: EventScreen()
    object ProductScreen: EventScreen()
    object AmbulanceSuccess: EventScreen()
    class ConfirmCreateOrder(val medcardId: Long?, val specializationId: Long): EventScreen()
    object CloseScreen: EventScreen()
}
