/*
 * Adult medcard picker state: Loading, or Content with the widget rows.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
