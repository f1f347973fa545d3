/*
 * The spinner is made indeterminate and its tint is resolved once, in the constructor. Nothing
 * here updates the tint afterwards.
 */
package ru.velnevan.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/**
 * Indeterminate spinner in the palette's LEAD2 colour, or in theme_tint_color_code when given.
 */
class LoaderDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ProgressBar(context, attributeSet) {

    init {
        isIndeterminate = true
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.LoaderDrView, 0, 0)
        val color = typedArray.getThemeColor(context, R.styleable.LoaderDrView_theme_tint_color_code)
            ?: PaletteUtils.findColor(context, ColorCodes.LEAD2)
        // Recycled before the tint is applied, because color no longer needs the typed array.
        typedArray.recycle()
        indeterminateTintList = ColorStateList.valueOf(color)
    }
}
