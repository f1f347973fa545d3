/*
 * Pairs a CommunicationFileData with the i_order_communications layout so a list can render it as
 * one item.
 */
package ru.velnevan.widgets.create_order.communications

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.create_order.CommunicationFileData

class OrderCommunicationsItem(
    override val itemData: CommunicationFileData,
) : WidgetItem {

    override val res: Int = R.layout.i_order_communications
}
