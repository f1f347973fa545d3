/*
 * Pairs an AnalysisTitlePresModel with w_item_analysis_title for WidgetAdapter to inflate and
 * bind.
 */
package ru.velnevan.widgets.analyzes.analysis_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisTitleItem(override val itemData: AnalysisTitlePresModel) : WidgetItem {
    override val res = R.layout.w_item_analysis_title
}
