/*
 * Pairs an AnalysisPresModel with w_item_analysis, which WidgetAdapter inflates and binds.
 */
package ru.velnevan.widgets.analyzes.analysis

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisItemWidget(override val itemData: AnalysisPresModel) : WidgetItem {
    override val res = R.layout.w_item_analysis
}
