/*
 * Screen state: either loading, or content holding the widget items to render.
 */
package ru.velnevan.app.ui.create_order

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(
        val items: List<WidgetItem>,
    ) : ScreenState()
}
