/*
 * Wraps a MedcardPresModel with the i_medcard_info layout, so a list can render it as one row.
 */
package ru.velnevan.widgets.medcard.info

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardInfoItem(
    override val itemData: MedcardPresModel,
) : WidgetItem {

    override val res: Int = R.layout.i_medcard_info
}
