/*
 * Loading until the reasons arrive, then the list of widget rows.
 */
package ru.velnevan.app.ui.cancellation_reasons

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
