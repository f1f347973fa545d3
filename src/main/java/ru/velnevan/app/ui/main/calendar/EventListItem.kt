package ru.velnevan.app.ui.main.calendar

import ru.velnevan.data.api.network.models.ConsultationStatus

/**
 * A row of the calendar's event list: a medcard header or one of its visits.
 */
sealed class EventListItem {
    class Medcard(val photo: String?, val name: String) : EventListItem()

    class Event(
        val id: Long,
        val type: Type,
        val timeFrom: String,
        val timeTo: String,
        val color: Int,
        val location: String,
        val statusText: String,
        val active: Boolean,
        val statusColor: Int?,
        val status: ConsultationStatus?
    ) : EventListItem() {
        enum class Type { CONSULTATION, LABORATORY, CLINIC, UNKNOWN }
    }
}
