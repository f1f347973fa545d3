package ru.velnevan.data.api.network.models

/**
 * Where to log in through the public services portal.
 */
data class EsiaData(
    val url: String? = null
)
