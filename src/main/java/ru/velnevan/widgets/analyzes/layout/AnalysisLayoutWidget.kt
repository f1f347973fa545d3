/*
 * Pairs AnalyzesData with l_widget_analyzes for WidgetAdapter to inflate and bind.
 */
package ru.velnevan.widgets.analyzes.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisLayoutWidget(override val itemData: AnalyzesData) : WidgetItem {
    override val res = R.layout.l_widget_analyzes
}
