/*
 * Child medcard picker state: Loading, or Content with widget rows.
 */
package ru.velnevan.app.ui.select_medcard.select_child

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
