/*
 * Request body carrying the id of a single clinic.
 */
package ru.velnevan.data.api.network.requests

data class PostClinicRequestBody(
    val id: Long
)
