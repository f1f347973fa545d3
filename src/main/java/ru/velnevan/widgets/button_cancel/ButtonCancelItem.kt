/*
 * Binds a ButtonCancel data object to the i_button_cancel layout as a WidgetItem.
 */
package ru.velnevan.widgets.button_cancel

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ButtonCancelItem(override val itemData: ButtonCancel) : WidgetItem {
    override val res = R.layout.i_button_cancel
}
