/*
 * Wraps a MedcardData section with the i_layout_medcard layout, so a list can render it.
 */
package ru.velnevan.widgets.medcards.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcards.MedcardData

class MedcardLayoutItem(
    override val itemData: MedcardData,
) : WidgetItem {

    override val res: Int = R.layout.i_layout_medcard
}
