package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * Sex as the server lists it; id 2 is female.
 */
data class Gender(
    val id: Long = 0,
    val code: String? = null,
    val title: String = ""
) : Serializable
