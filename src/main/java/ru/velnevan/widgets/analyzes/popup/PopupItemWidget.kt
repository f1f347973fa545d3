package ru.velnevan.widgets.analyzes.popup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.laboratory.LaboratoryPresModel

/**
 * The laboratory card of the laboratory info popup.
 */
class PopupItemWidget(override val itemData: LaboratoryPresModel) : WidgetItem {
    override val res = R.layout.w_item_popup
}
