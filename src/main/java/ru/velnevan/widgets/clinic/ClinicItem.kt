/*
 * Puts a ClinicPresModel into a list row hosted by w_item_clinic.
 */
package ru.velnevan.widgets.clinic

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ClinicItem(override val itemData: ClinicPresModel) : WidgetItem {
    override val res = R.layout.w_item_clinic
}
