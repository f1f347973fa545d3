/*
 * Pairs a ConsultationDateData heading with the layout l_consultation_date_item as one WidgetItem.
 */
package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationDateItem(override val itemData: ConsultationDateData) : WidgetItem {
    override val res = R.layout.l_consultation_date_item
}
