/*
 * Declares loading specializations, optionally by reception type, along with one specialization's
 * details, the duty specializations, and the appointment types available for a specialization.
 */
package ru.velnevan.data.api.network.api.specializations

import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

interface SpecializationsDataSource {
    fun loadSpecializationsFromServer(receptionTypeId: Long?): List<Specialization>
    fun loadSpecializationDetailsFromServer(id: Long): SpecializationDetails
    fun loadDutySpecializationsFromServer(): List<DutySpecialization>
    fun loadAppointmentTypesForSpecialization(specializationId: Long): List<AppointmentType>
}
