/*
 * Same as AddButtonItem but with the i_add_button_medcard layout; both carry the
 * AddButtonPresModel singleton.
 */
package ru.velnevan.widgets.button_add

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AddButtonMedcardItem(
    override val itemData: AddButtonPresModel
) : WidgetItem {
    override val res = R.layout.i_add_button_medcard

}
