/*
 * Pairs a GuaranteePresModel with the layout w_item_guarantee as one WidgetItem.
 */
package ru.velnevan.widgets.guarantee

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class GuaranteeItem(override val itemData: GuaranteePresModel) : WidgetItem {
    override val res = R.layout.w_item_guarantee
}
