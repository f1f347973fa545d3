/*
 * Takes a sign_up ConsultationPresModel as itemData and pairs it with the layout
 * w_item_card_consultation.
 */
package ru.velnevan.widgets.consultation.sign_up

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationCardItem(card: ConsultationPresModel) : WidgetItem {
    override val itemData = card
    override val res = R.layout.w_item_card_consultation
}
