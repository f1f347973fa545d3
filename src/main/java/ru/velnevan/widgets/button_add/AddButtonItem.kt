/*
 * Binds the AddButtonPresModel singleton to the i_add_button layout as a WidgetItem.
 */
package ru.velnevan.widgets.button_add

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AddButtonItem(override val itemData: AddButtonPresModel) : WidgetItem {
    override val res = R.layout.i_add_button
}
