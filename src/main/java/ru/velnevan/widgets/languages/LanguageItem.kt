/*
 * Pairs a LanguagePresModel with the layout w_item_languages as one WidgetItem.
 */
package ru.velnevan.widgets.languages

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LanguageItem(override val itemData: LanguagePresModel) : WidgetItem {
    override val res = R.layout.w_item_languages
}
