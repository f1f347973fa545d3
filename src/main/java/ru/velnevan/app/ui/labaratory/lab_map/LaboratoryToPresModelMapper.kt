/*
 * Turns a network Laboratory into a map marker model by parsing its text coordinates: "55.75"
 * gives 55.75, while null or "55,75" gives 0.0.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import ru.velnevan.data.api.network.models.Laboratory

class LaboratoryToPresModelMapper {
    /**
     * Coordinates come as text; an unreadable one becomes 0.
     */
    fun fromLaboratory(from: Laboratory) = LabPresModel(
        id = from.id,
        latitude = from.latitude?.toDoubleOrNull() ?: 0.0,
        longitude = from.longitude?.toDoubleOrNull() ?: 0.0,
        name = from.name,
        price = from.price
    )
}
