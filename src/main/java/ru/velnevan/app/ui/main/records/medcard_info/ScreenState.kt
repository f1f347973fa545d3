/*
 * Screen states: loading, error, or content holding the widget items to render.
 */
package ru.velnevan.app.ui.main.records.medcard_info

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
