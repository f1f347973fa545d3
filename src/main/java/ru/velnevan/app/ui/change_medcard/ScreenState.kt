/*
 * What the screen shows: either a loader or the list of widget items.
 */
package ru.velnevan.app.ui.change_medcard

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Loading : ScreenState()
}
