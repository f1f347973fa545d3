/*
 * Pairs a MedcardPresModel with the layout w_item_medcard as one WidgetItem.
 */
package ru.velnevan.widgets.medcard

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardItemWidget(override val itemData: MedcardPresModel) : WidgetItem {
    override val res = R.layout.w_item_medcard
}
