/*
 * Binds a plain text row model to its item layout.
 */
package ru.velnevan.widgets.text_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class TitleItemWidget(override val itemData: TitlePresModel) : WidgetItem {
    override val res = R.layout.w_item_title
}
