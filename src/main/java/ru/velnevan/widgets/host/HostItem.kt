/*
 * Pairs a HostPresModel with the layout w_item_host as one WidgetItem.
 */
package ru.velnevan.widgets.host

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class HostItem(override val itemData: HostPresModel) : WidgetItem {
    override val res = R.layout.w_item_host
}
