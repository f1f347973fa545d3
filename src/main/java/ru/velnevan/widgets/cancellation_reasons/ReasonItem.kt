/*
 * Places a ReasonPresModel in the w_item_reason host layout as a list row.
 */
package ru.velnevan.widgets.cancellation_reasons

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ReasonItem(override val itemData: ReasonPresModel) : WidgetItem {
    override val res = R.layout.w_item_reason
}
