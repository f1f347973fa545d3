package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Plain view (dividers, dots) whose background colour can come from the palette
 * (theme_background_color_code).
 */
class DrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    init {
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.DrView, 0, 0)
        typedArray.getThemeColor(context, R.styleable.DrView_theme_background_color_code)?.let { setBackgroundColor(it) }
        typedArray.recycle()
    }
}
