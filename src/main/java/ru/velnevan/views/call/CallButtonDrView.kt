/*
 * Gives subclasses a circular button: an oval GradientDrawable filled with the colour they pass
 * in. The image is centred without scaling and tinted white.
 */
package ru.velnevan.views.call

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import ru.velnevan.views.R

/**
 * Round call button: a white handset on a circle of the given colour.
 */
abstract class CallButtonDrView(
    context: Context,
    attributeSet: AttributeSet?,
    color: Int
) : AppCompatImageView(context, attributeSet) {

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
        setImageResource(R.drawable.v_ic_placeholder)
        scaleType = ImageView.ScaleType.CENTER
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.WHITE))
        // Made clickable up front, so the view takes touches even before a subclass attaches a
        // listener.
        isClickable = true
    }
}
