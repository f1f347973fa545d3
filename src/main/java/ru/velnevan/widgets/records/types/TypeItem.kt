/*
 * Pairs a TypePresModel with the w_item_type layout for the widget list.
 */
package ru.velnevan.widgets.records.types

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class TypeItem(override val itemData: TypePresModel) : WidgetItem {
    override val res = R.layout.w_item_type
}
