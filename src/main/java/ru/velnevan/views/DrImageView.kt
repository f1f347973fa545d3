/*
 * Applies a palette tint read from XML once, at construction. Without the attribute, the image
 * keeps whatever tint the base view set up.
 */
package ru.velnevan.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

/**
 * ImageView that can take its tint from the palette (theme_tint_color_code).
 */
class DrImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatImageView(context, attributeSet) {

    init {
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.DrImageView, 0, 0)
        typedArray.getThemeColor(context, R.styleable.DrImageView_theme_tint_color_code)?.let {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
        }
        // recycle has to come after the last read from the typed array.
        typedArray.recycle()
    }
}
