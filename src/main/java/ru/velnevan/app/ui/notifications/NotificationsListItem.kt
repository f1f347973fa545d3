package ru.velnevan.app.ui.notifications

/**
 * Rows of the notifications list: a day header, then that day's notifications.
 */
sealed class NotificationsListItem {

    class Header(val title: String) : NotificationsListItem()

    class Notification(
        val id: Long,
        val title: String?,
        val text: String?,
        val time: String?,
        val isRead: Boolean
    ) : NotificationsListItem()
}
