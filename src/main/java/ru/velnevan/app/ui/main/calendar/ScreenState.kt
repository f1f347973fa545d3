/*
 * States of the calendar list: loading, or rows for the chosen day.
 */
package ru.velnevan.app.ui.main.calendar

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<EventListItem>) : ScreenState()
}
