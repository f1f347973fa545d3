/*
 * Specialists list states: Loading, or Content with the widget items.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
