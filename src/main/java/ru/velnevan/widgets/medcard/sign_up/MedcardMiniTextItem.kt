/*
 * Wraps a MedcardPresModel for a list, choosing the first-row layout when isFirst is true and the
 * regular layout otherwise.
 */
package ru.velnevan.widgets.medcard.sign_up

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardMiniTextItem(
    override val itemData: MedcardPresModel,
    isFirst: Boolean = false,
) : WidgetItem {

    override val res: Int =
        if (!isFirst)
            R.layout.w_item_mini_text_medcard else R.layout.w_item_mini_text_medcard_first
}
