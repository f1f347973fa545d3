/*
 * Wraps a MedcardPresModel with the i_medcard_settings layout, so the section list can render it
 * as a row.
 */
package ru.velnevan.widgets.medcards.widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcards.MedcardPresModel

class MedcardSettingsItem(
    override val itemData: MedcardPresModel,
) : WidgetItem {

    override val res: Int = R.layout.i_medcard_settings
}
