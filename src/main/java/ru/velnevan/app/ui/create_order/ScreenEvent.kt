/*
 * Sealed set of one-shot events the create-order screen reacts to; data-free cases are singleton
 * objects, while Success and Documents carry values.
 */
package ru.velnevan.app.ui.create_order

import ru.velnevan.data.api.network.models.CalendarData

sealed class ScreenEvent {
    object BackScreen : ScreenEvent()
    class Success(
        val title: String?,
        val calendarData: CalendarData,
    ) : ScreenEvent()
    object AddBankCard : ScreenEvent()
    object SelectClinic : ScreenEvent()
    object SelectDoctor : ScreenEvent()
    class Documents(val slotId: Long) : ScreenEvent()
    object ChangeMedcard : ScreenEvent()
}
