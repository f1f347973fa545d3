/*
 * The pick-my-files screen is loading, has failed, or shows a list of widget items.
 */
package ru.velnevan.app.ui.pick_my_files

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
