package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * Relationship of a medcard's owner to the user; id 1 is the user himself.
 */
data class Relationship(
    val id: Long = 0,
    val name: String = ""
) : Serializable
