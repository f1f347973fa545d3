/*
 * Converts dp to pixels by scaling by densityDpi over the 160 baseline and truncating, so 10 at
 * 420 dpi gives 26. A null context gives 0.
 */
package ru.velnevan.utils

import android.content.Context
import android.util.DisplayMetrics

fun Int.dp(ctx: Context?) = ctx?.run {
    resources.displayMetrics.run {
        (this@dp * (densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }
} ?: 0

fun Int.dpf(ctx: Context?) = dp(ctx).toFloat()
