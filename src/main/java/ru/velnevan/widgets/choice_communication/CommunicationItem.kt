/*
 * Places a CommunicationPresModel in the w_item_communication host layout as a list row.
 */
package ru.velnevan.widgets.choice_communication

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class CommunicationItem(override val itemData: CommunicationPresModel) : WidgetItem {
    override val res = R.layout.w_item_communication
}
