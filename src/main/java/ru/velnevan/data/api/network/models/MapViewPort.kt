package ru.velnevan.data.api.network.models

/**
 * The visible part of a map; coordinates are sent as text.
 */
data class MapViewPort(
    val topLeftCorner: Corner? = null,
    val bottomRightCorner: Corner? = null
) {
    data class Corner(
        val lat: String? = null,
        val lng: String? = null
    )
}
