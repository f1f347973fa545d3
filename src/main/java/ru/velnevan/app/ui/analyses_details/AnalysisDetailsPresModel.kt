package ru.velnevan.app.ui.analyses_details

import ru.velnevan.widgets.base.WidgetItem

/**
 * laboratories: the price and the time to results; descriptions: the texts about the analysis.
 */
class AnalysisDetailsPresModel(
    val laboratories: List<WidgetItem>,
    val descriptions: List<WidgetItem>
)
