/*
 * The host screen has a single state: the rows to show.
 */
package ru.velnevan.app.ui.select_host

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    class Content(val items: List<WidgetItem>) : ScreenState()
}
