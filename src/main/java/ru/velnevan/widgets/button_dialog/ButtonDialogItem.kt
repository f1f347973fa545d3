/*
 * Binds a ButtonDialog data object to the i_button_dialog layout as a WidgetItem.
 */
package ru.velnevan.widgets.button_dialog

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ButtonDialogItem(override val itemData: ButtonDialog) : WidgetItem {
    override val res = R.layout.i_button_dialog
}
