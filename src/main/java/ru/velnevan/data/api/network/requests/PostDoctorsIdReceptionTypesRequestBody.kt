/*
 * Doctors query body: specialization required, reception type and clinic optional.
 */
package ru.velnevan.data.api.network.requests

data class PostDoctorsIdReceptionTypesRequestBody(
    val specializationId: Long,
    val receptionTypeId: Long?,
    val clinicId: Long?
)
