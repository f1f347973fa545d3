/*
 * Binds one telecheckup step tab to its item layout.
 */
package ru.velnevan.widgets.telecheckup.step

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class StepItem(override val itemData: StepPresModel) : WidgetItem {
    override val res = R.layout.w_item_step
}
