/*
 * Pairs a TextPresModel with the layout w_item_text as one WidgetItem.
 */
package ru.velnevan.widgets.questionnaire.text

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.TextPresModel

class TextItem(override val itemData: TextPresModel) : WidgetItem {
    override val res = R.layout.w_item_text
}
