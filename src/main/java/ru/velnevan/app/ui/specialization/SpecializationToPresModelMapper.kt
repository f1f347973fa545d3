package ru.velnevan.app.ui.specialization

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialization.SpecializationPresModel

class SpecializationToPresModelMapper {

    fun map(from: Specialization) = SpecializationPresModel(image = from.icon, title = from.name)
}
