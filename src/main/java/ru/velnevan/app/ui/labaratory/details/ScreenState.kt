/*
 * States of the laboratory details screen: loading, or widget rows.
 */
package ru.velnevan.app.ui.labaratory.details

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
