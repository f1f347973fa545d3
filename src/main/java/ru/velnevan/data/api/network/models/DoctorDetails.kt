package ru.velnevan.data.api.network.models

/**
 * A doctor's card.
 */
data class DoctorDetails(
    val id: Long = 0,
    val fullName: String? = null,
    val photo: String? = null,
    val description: String? = null,
    val education: String? = null,
    val experience: Int? = null,
    val estimation: Float? = null,
    val reviewsCount: Int? = null,
    val isFavorite: Boolean = false,
    val specializations: List<Specialization>? = null
)
