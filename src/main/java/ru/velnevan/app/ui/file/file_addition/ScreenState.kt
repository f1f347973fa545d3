package ru.velnevan.app.ui.file.file_addition

import ru.velnevan.widgets.base.WidgetItem

/**
 * Content carries the file types to choose from.
 */
sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
