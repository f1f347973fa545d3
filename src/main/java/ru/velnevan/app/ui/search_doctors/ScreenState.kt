/*
 * List loading, loaded widget rows, or failure of the doctor search.
 */
package ru.velnevan.app.ui.search_doctors

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
