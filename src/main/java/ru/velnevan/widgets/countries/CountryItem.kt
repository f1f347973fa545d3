/*
 * Pairs a CountryPresModel with the layout w_item_country as one WidgetItem.
 */
package ru.velnevan.widgets.countries

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class CountryItem(override val itemData: CountryPresModel) : WidgetItem {
    override val res = R.layout.w_item_country
}
