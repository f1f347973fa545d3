/*
 * Converts a colour string to an ARGB int. tryParseColor tries four formats in turn and returns
 * the first non-null result: anything Color.parseColor accepts, then rgba(r,g,b,a), then
 * rgb(r,g,b), then short #rgb hex. The rgb and rgba parsers rebuild an #AARRGGBB string and hand
 * it to the hex parser, so every path ends in Color.parseColor. Each parser catches exceptions and
 * returns null, so parseColor is the only function that throws.
 */
package ru.velnevan.utils

import android.graphics.Color

fun String?.tryParseColor(): Int? {
    val colorFromHex = parseHexToInt(this)

    if (colorFromHex != null) {
        return colorFromHex
    }

    val colorFromRGBA = parseRGBAToInt(this)

    if (colorFromRGBA != null) {
        return colorFromRGBA
    }

    val colorFromRGB = parseRGBToInt(this)

    if (colorFromRGB != null) {
        return colorFromRGB
    }

    return parseShortHex(this)
}

fun String.parseColor(): Int {
    return this.tryParseColor()
        ?: throw IllegalArgumentException("Unknown color format: $this")
}

private fun parseHexToInt(hexColor: String?): Int? {
    return try {
        Color.parseColor(hexColor)
    } catch (e: Exception) {
        null
    }
}

private fun parseRGBAToInt(rgbaColor: String?): Int? {
    if (rgbaColor == null) return null

    return try {
        val colorValues = rgbaColor
            .removeSurrounding("rgba(", ")")
            .split(",")
            .map { it.toFloat() }

        // Alpha is a 0..1 fraction, scaled to 0..255, truncated and placed first, so
        // "rgba(255,0,0,0.5)" gives "#7fff0000". If there are fewer than four values, the index
        // throws and the result is null.
        val hexColor = String.format(
            "#%02x%02x%02x%02x",
            (colorValues[3] * 255).toInt(),
            colorValues[0].toInt(),
            colorValues[1].toInt(),
            colorValues[2].toInt()
        )

        parseHexToInt(hexColor)
    } catch (e: Exception) {
        null
    }
}

private fun parseRGBToInt(rgbColor: String?): Int? {
    if (rgbColor == null) return null

    return try {
        val colorValues = rgbColor
            .removeSurrounding("rgb(", ")")
            .split(",")
            .map { it.toFloat() }

        // Alpha is fixed at FF, so "rgb(0,128,255)" becomes "#FF0080ff". Values after the third
        // are ignored.
        val hexColor = String.format(
            "#FF%02x%02x%02x",
            colorValues[0].toInt(),
            colorValues[1].toInt(),
            colorValues[2].toInt()
        )

        parseHexToInt(hexColor)
    } catch (e: Exception) {
        null
    }
}

private fun parseShortHex(shortHexColor: String?): Int? {
    if (shortHexColor == null) return null

    return if (shortHexColor.startsWith("#")) {
        try {
            val hexColor = buildString {
                append("#")

                // Each digit is doubled, so "#f0a" becomes "#ff00aa" before it goes to
                // Color.parseColor.
                shortHexColor.removePrefix("#").forEach {
                    append("${it}${it}")
                }
            }

            Color.parseColor(hexColor)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}
