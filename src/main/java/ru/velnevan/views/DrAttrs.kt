package ru.velnevan.views

import android.content.Context
import android.content.res.TypedArray
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * Palette colour named by a theme_*_color_code attribute, or null when the attribute is absent or
 * "none".
 */
internal fun TypedArray.getThemeColor(context: Context, index: Int): Int? =
    getInt(index, 0).getThemeColorCodeById()?.let { PaletteUtils.findColor(context, it) }
