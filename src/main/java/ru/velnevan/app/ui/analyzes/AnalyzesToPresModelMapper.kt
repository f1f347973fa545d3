/*
 * Converts an API Analysis into the list's presentation model, filling missing fields with 0 or
 * empty strings.
 */
package ru.velnevan.app.ui.analyzes

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.widgets.analyzes.analysis.AnalysisPresModel

class AnalyzesToPresModelMapper {

    /**
     * isInBasket is true when any basket entry has the same id; a null basket gives false.
     */
    fun map(from: Analysis, basket: List<Analysis>?) =
            AnalysisPresModel(
                    id = from.id ?: 0,
                    name = from.name ?: "",
                    priceFormatted = from.priceFormat ?: "",
                    timeToDone = from.timeToDone ?: "",
                    isInBasket = basket?.any { it.id == from.id } ?: false
            )

}
