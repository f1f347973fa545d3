/*
 * Pairs a ConsultationPresModel with the layout w_item_consultation as one WidgetItem.
 */
package ru.velnevan.widgets.consultation

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationItemWidget(override val itemData: ConsultationPresModel) : WidgetItem {
    override val res = R.layout.w_item_consultation
}
