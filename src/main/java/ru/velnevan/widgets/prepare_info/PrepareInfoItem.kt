/*
 * Pairs a PrepareInfoPresModel with the w_item_prepare_info layout resource.
 */
package ru.velnevan.widgets.prepare_info

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class PrepareInfoItem(override val itemData: PrepareInfoPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_prepare_info
}
