/*
 * Pairs a SlotPresModel with w_item_slot for WidgetAdapter to inflate and bind.
 */
package ru.velnevan.widgets.appointment_time

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SlotItemWidget(override val itemData: SlotPresModel) : WidgetItem {
    override val res = R.layout.w_item_slot
}
