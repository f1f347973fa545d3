/*
 * The notifications list is loading, showing its rows, or failed.
 */
package ru.velnevan.app.ui.notifications

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val items: List<NotificationsListItem>) : ScreenState()

    object Error : ScreenState()
}
