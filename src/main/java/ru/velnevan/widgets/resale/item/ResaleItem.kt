/*
 * Pairs a ResalePresModel with the layout w_resale_item as one WidgetItem.
 */
package ru.velnevan.widgets.resale.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.ResalePresModel

class ResaleItem(override val itemData: ResalePresModel) : WidgetItem {
    override val res = R.layout.w_resale_item
}
