/*
 * Each medcard list received is filtered and stored in the view model's showedMedcards. The view
 * model then maps that list to widgets, which are forwarded to the wrapped collector.
 */
package ru.velnevan.app.ui.select_medcard.select_child

import kotlinx.coroutines.flow.FlowCollector
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.base.WidgetItem

internal class LoadedMedcardsCollector(
    private val collector: FlowCollector<List<WidgetItem>>,
    private val model: SelectChildMedcardViewModel
) : FlowCollector<List<Medcard>> {
    override suspend fun emit(value: List<Medcard>) {
        // The list is cleared on each emission, so it holds only the latest batch and never grows
        // from repeated emissions.
        model.showedMedcards.clear()
        // Relationship id 1 is the owner's own medcard, only the others are shown
        model.showedMedcards.addAll(value.filter { it.relationship.id != 1L })
        val items = model.mapData(model.showedMedcards)
        collector.emit(items)
    }
}
