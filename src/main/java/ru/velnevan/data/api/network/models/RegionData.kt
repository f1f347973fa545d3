package ru.velnevan.data.api.network.models

/**
 * The answer to a chosen region.
 */
data class RegionData(
    val id: Long? = null,
    val name: String? = null,
    val registrationFlow: RegistrationFlow? = null
)
