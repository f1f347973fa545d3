/*
 * Declares clinic data calls that return partners, clinics, filter ranges or a Boolean.
 */
package ru.velnevan.data.api.network.api.clinic

import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner

interface ClinicDataSource {
    fun getAll(): List<Partner>
    /**
     * Chooses a partner by Long id and returns only a Boolean.
     */
    fun changePartner(id: Long): Boolean
    /**
     * Both the map viewport and the specialization id may be null.
     */
    fun getClinics(mapViewPort: MapViewPort?, specializationId: Long?): List<Clinic>
    fun getFilterRanges(): ClinicFilterRanges
}
