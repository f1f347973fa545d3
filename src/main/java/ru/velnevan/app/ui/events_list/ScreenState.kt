/*
 * Loading, the built list, or Error after a failed load.
 */
package ru.velnevan.app.ui.events_list

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<EventsListItemPresModel>) : ScreenState()
    object Error : ScreenState()
}
