/*
 * Binds a SelectInfoPresModel to the i_info_select layout so it can be shown as a widget list
 * item.
 */
package ru.velnevan.widgets.create_order.select_info

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.SelectInfoPresModel

class SelectInfoItem(
    override val itemData: SelectInfoPresModel
) : WidgetItem {

    override val res: Int = R.layout.i_info_select
}
