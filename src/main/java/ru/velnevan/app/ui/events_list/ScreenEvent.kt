/*
 * Opens a consultation's screen from its status, which may be null, and its id.
 */
package ru.velnevan.app.ui.events_list

import ru.velnevan.data.api.network.models.ConsultationStatus

sealed class ScreenEvent {
    class ShowScreen(val status: ConsultationStatus?, val eventId: Long) : ScreenEvent()
}
