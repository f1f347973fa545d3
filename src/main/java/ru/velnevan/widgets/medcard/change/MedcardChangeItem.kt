/*
 * Pairs a MedcardPresModel with the i_medcard_change layout for widget lists.
 */
package ru.velnevan.widgets.medcard.change

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardChangeItem(override val itemData: MedcardPresModel) : WidgetItem {
    override val res: Int
        get() = R.layout.i_medcard_change
}
