/*
 * Binds one specialization a product gives to its row layout.
 */
package ru.velnevan.widgets.specialist

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SpecialistItemWidget(override val itemData: SpecialistPresModel) : WidgetItem {
    override val res = R.layout.w_item_specialist
}
