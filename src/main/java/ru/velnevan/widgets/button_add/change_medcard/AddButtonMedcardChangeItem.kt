/*
 * Binds the AddButtonPresModel singleton to the i_add_button_medcard_change layout, so it shares
 * one click callback with the other add-button items.
 */
package ru.velnevan.widgets.button_add.change_medcard

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button_add.AddButtonPresModel

class AddButtonMedcardChangeItem(
    override val itemData: AddButtonPresModel
) : WidgetItem {
    override val res = R.layout.i_add_button_medcard_change

}
