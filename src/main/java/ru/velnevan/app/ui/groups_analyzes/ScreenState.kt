/*
 * Screen states: loading, content with widget items, or a load error.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
