/*
 * Binds one specialization tile model to its item layout.
 */
package ru.velnevan.widgets.specialization

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SpecializationItem(override val itemData: SpecializationPresModel) : WidgetItem {
    override val res = R.layout.w_item_specialization
}
