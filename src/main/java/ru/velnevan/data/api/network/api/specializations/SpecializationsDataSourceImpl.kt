/*
 * Runs the specialization lookups through SpecializationsApi, and wraps each request in
 * executeWithResponse. Each loader hands back the payload only when the response is marked
 * successful and its data is non-null. Otherwise it throws a plain Exception with no message, so
 * the two failure cases look the same to callers. The only state is the injected API, so the
 * methods can be called in any order.
 */
package ru.velnevan.data.api.network.api.specializations

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

internal class SpecializationsDataSourceImpl (
    private val specializationsApi: SpecializationsApi
): SpecializationsDataSource, RetrofitDataSource {

    override fun loadSpecializationsFromServer(
        receptionTypeId: Long?
    ): List<Specialization> {
        val response = executeWithResponse {
            specializationsApi.getSpecializations(
                receptionTypeId
            )
        }
        // The success flag is checked before the payload, so an unsuccessful response throws even
        // if it carries data.
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadSpecializationDetailsFromServer(
        id: Long
    ): SpecializationDetails {
        val response = executeWithResponse {
            specializationsApi.getReferenceSpecializations(
                id
            )
        }
        if (!response.success) throw Exception()
        // The details endpoint returns a list, and only its first element is used. An empty list
        // makes first() throw NoSuchElementException instead of the plain Exception used
        // elsewhere.
        return (response.data ?: throw Exception()).first()
    }

    override fun loadDutySpecializationsFromServer(): List<DutySpecialization> {
        val response = executeWithResponse {
            specializationsApi.getDutySpecializations()
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun loadAppointmentTypesForSpecialization(
        specializationId: Long
    ): List<AppointmentType> {
        val response = executeWithResponse {
            // Despite the API method's name, this call yields the appointment types for the given
            // specialization, passed by the named specializationId argument.
            specializationsApi.getSpecializationId(
                specializationId = specializationId
            )
        }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }
}
