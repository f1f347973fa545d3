package ru.velnevan.data.api.network.models

/**
 * The medcard an order is made for; relationShip is the owner's relationship to the user.
 */
data class Emc(
    val id: Long? = null,
    val name: String? = null,
    val photo: String? = null,
    val relationShip: String? = null
)
