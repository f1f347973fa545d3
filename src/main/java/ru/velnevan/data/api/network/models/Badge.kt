package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * A label on a product; color is "#RRGGBB".
 */
data class Badge(
    val text: String? = null,
    val color: String? = null
) : Serializable
