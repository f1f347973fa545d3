/*
 * Pairs the my_notes ConsultationPresModel with the layout l_widget_consultation_item as one
 * WidgetItem.
 */
package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationItem(override val itemData: ConsultationPresModel) : WidgetItem {
    override val res = R.layout.l_widget_consultation_item
}
