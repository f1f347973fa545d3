/*
 * Clinics query by specialization and map corners; coordinates are strings, and lng is declared
 * before lat.
 */
package ru.velnevan.data.api.network.requests

data class PostClinicsRequestBody(
    val specializationId: Long?,
    val topLeftLng: String?,
    val topLeftLat: String?,
    val bottomRightLng: String?,
    val bottomRightLat: String?
)
