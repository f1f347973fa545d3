package ru.velnevan.data.api.network.models

/**
 * One palette entry: code as in ColorCodes.code, color as "#RRGGBB" or "#AARRGGBB".
 */
data class PaletteInfo(
    val code: String? = null,
    val color: String? = null
)
