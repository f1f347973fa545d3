/*
 * Request body with the id of a doctor to remove from favorites.
 */
package ru.velnevan.data.api.network.requests

data class PostFavoriteDoctorDelRequestBody(
    val doctorId: Long
)
