package ru.velnevan.domain.interactor.mobile_palettes

import android.view.View
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes

/**
 * Paints the view with palette colours: background with corners of radius dp, and, on a
 * TextView, the text.
 */
fun View.setThemeBackground(textColor: ColorCodes, backgroundColor: ColorCodes, radius: Int = 8) {
    background = PaletteUtils.drawableContext(context, backgroundColor, radius)
    if (this is TextView) setTextColor(PaletteUtils.findColor(context, textColor))
}

fun View.setThemeBackgroundColor(backgroundColor: ColorCodes) {
    background = PaletteUtils.drawableView(this, backgroundColor)
}
