/*
 * States of the planned-notes list: Loading, or Content holding the widget items to show.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
