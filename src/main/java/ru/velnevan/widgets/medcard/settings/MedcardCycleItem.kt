package ru.velnevan.widgets.medcard.settings

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * A medcard photo in the records strip; the first has its own layout, as in MedcardMiniTextItem.
 */
class MedcardCycleItem(model: MedcardPresModel, isFirst: Boolean = false) : WidgetItem {
    override val itemData = model
    override val res: Int =
        if (!isFirst) R.layout.w_item_cycler_medcard else R.layout.w_item_cycler_medcard_first
}
