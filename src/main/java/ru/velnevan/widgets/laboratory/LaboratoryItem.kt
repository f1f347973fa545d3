/*
 * Pairs a LaboratoryPresModel with the layout w_item_laboratory as one WidgetItem.
 */
package ru.velnevan.widgets.laboratory

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryItem(override val itemData: LaboratoryPresModel) : WidgetItem {
    override val res = R.layout.w_item_laboratory
}
