/*
 * Wraps each specialization's id, name and icon in a SpecialistItemWidget item for the list.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialist.SpecialistItemWidget
import ru.velnevan.widgets.specialist.SpecialistPresModel

class SpecializationToPresModelMapper {
    fun map(from: Specialization) = SpecialistItemWidget(SpecialistPresModel(from.id, from.name, from.icon))
}
