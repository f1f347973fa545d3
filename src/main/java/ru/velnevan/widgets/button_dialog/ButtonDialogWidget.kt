/*
 * Inflates w_button_dialog and, in setData, shows the ButtonDialog label and styles tvButton as
 * active or inactive. It restores the layout's own colours when needed and routes clicks to the
 * item's callback with the item itself. The colours and background are captured once at init, so
 * the same view can switch between states across repeated setData calls.
 */
package ru.velnevan.widgets.button_dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ButtonDialogWidget : LinearLayout, Widget {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val tvButton: TextView
    /**
     * These hold the layout's original styling. Without them, a view that once showed an inactive
     * item would keep the grey styling after being rebound to an active one.
     */
    private val defaultTextColors: ColorStateList
    private val defaultBackground: Drawable?


    init {
        inflate(context, R.layout.w_button_dialog, this)
        tvButton = findViewById(R.id.tvButton)
        defaultTextColors = tvButton.textColors
        defaultBackground = tvButton.background
    }

    override fun setData(item: ItemData) {
        // Any ItemData that is not a ButtonDialog throws ClassCastException here.
        item as ButtonDialog
        tvButton.text = item.text
        // Inactive styling is applied here; an active item gets the layout's original text colour and
        // background back.
        if (!item.active) {
            tvButton.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR7))
            tvButton.setBackgroundResource(ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_polarr4_radius_16dp)
        } else {
            tvButton.setTextColor(defaultTextColors)
            tvButton.background = defaultBackground
        }
        // The listener is set on the whole widget, not on tvButton, and each setData replaces it,
        // so only the latest item is passed to onClick.
        setOnClickListener {
            item.onClick.invoke(item)
        }

    }


}
