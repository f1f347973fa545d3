package ru.velnevan.app.ui.specialization

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialization.SpecializationItem
import ru.velnevan.widgets.specialization.SpecializationPresModel

class SpecializationToPresModelMapper {

    fun map(from: Specialization) = SpecializationPresModel(image = from.icon, title = from.name)

    /** The specializations whose name holds the search phrase, as items that give their id on a click. */
    fun mapFound(from: List<Specialization>, searchPhrase: String, onFoundClick: (Long) -> Unit) =
        from.filter { it.name.orEmpty().contains(searchPhrase.trim(), true) }.map { specialization ->
            SpecializationItem(map(specialization).apply { onClick = { onFoundClick(specialization.id) } })
        }
}
