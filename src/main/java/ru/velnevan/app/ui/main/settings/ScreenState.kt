/*
 * Describes what the settings list shows: progress, widget items or an error.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading: ScreenState()

    class Content(val items: List<WidgetItem>): ScreenState()

    object Error: ScreenState()

}
