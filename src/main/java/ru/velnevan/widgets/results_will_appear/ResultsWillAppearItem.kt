/*
 * Pairs the note that results will appear later with the fixed-text row layout that shows it.
 */
package ru.velnevan.widgets.results_will_appear

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ResultsWillAppearItem(override val itemData: ResultsWillAppear) : WidgetItem {
    override val res = R.layout.w_item_results_will_appear
}
