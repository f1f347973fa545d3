/*
 * A metro station; color and distance arrive as text, not numbers.
 */
package ru.velnevan.data.api.network.models

data class MetroStation(
    val name: String? = null,
    val color: String? = null,
    val distance: String? = null
)
