/*
 * Request body with the id of a doctor to add to favorites.
 */
package ru.velnevan.data.api.network.requests

data class PostFavoriteDoctorAddRequestBody(
    val doctorId: Long
)
