/*
 * The bank cards screen is either loading, showing its widget rows, or failed.
 */
package ru.velnevan.app.ui.bank_cards

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val content: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
