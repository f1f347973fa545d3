package ru.velnevan.app.ui.events_list

import android.graphics.Color
import ru.velnevan.app.ui.main.calendar.EventListItem
import ru.velnevan.data.api.network.models.ConsultationStatus

/**
 * A row of the events list: a date header, a medcard header or a visit.
 */
sealed class EventsListItemPresModel {
    class Date(val date: String) : EventsListItemPresModel()

    class Medcard(val photo: String?, val name: String) : EventsListItemPresModel()

    class Event(
        val id: Long,
        val status: ConsultationStatus?,
        val startTime: String?,
        val endTime: String?,
        val title: String?,
        val subTitle: String?,
        val isActive: Boolean,
        val eventColor: Int,
        val statusColor: Int
    ) : EventsListItemPresModel()
}

/**
 * The calendar's rows are drawn as rows of this list; a visit without a status colour gets grey.
 */
fun EventListItem.toPresModel(): EventsListItemPresModel = when (this) {
    is EventListItem.Medcard -> EventsListItemPresModel.Medcard(photo, name)
    is EventListItem.Event -> EventsListItemPresModel.Event(
        id = id,
        status = status,
        startTime = timeFrom,
        endTime = timeTo,
        title = location,
        subTitle = statusText,
        isActive = active,
        eventColor = color,
        statusColor = statusColor ?: Color.GRAY
    )
}
