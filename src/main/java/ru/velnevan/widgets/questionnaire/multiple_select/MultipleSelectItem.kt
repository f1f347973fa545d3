/*
 * Pairs a MultipleSelectPresModel with the layout w_item_multiple_select as one WidgetItem.
 */
package ru.velnevan.widgets.questionnaire.multiple_select

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel

class MultipleSelectItem(override val itemData: MultipleSelectPresModel) : WidgetItem {
    override val res = R.layout.w_item_multiple_select
}
