/*
 * Turns server notifications into list rows in one pass: sort, group by calendar day, then one
 * header and that day's rows per group.
 */
package ru.velnevan.app.ui.notifications

import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

/**
 * Newest first, grouped under a header per day; notifications without a date come last, without
 * a header.
 */
class NotificationsToPresModelMapper(
    private val dateTimeFormatterManager: DateTimeFormatterManager
) {

    /**
     * groupBy keeps the order in which days first appear, so after the descending sort the days
     * run newest first. A descending sort puts null dates last, so their group ends the list.
     * Times show as 24-hour HH:mm.
     */
    fun map(notifications: List<Notification>): List<NotificationsListItem> = buildList {
        notifications
            .sortedByDescending { it.date }
            .groupBy { it.date?.toLocalDate() }
            .forEach { (day, items) ->
                day?.let { add(NotificationsListItem.Header(dateTimeFormatterManager.toHumanReadableFormat(it))) }
                items.forEach { notification ->
                    add(
                        NotificationsListItem.Notification(
                            id = notification.id,
                            title = notification.title,
                            text = notification.text,
                            time = notification.date?.formatTo("HH:mm"),
                            isRead = notification.isRead
                        )
                    )
                }
            }
    }
}
