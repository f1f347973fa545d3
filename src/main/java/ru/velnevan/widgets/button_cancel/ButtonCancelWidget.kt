/*
 * Inflates w_button_cancel and, in setData, shows the ButtonCancel label in tvButton and forwards
 * taps on it to the item's callback.
 */
package ru.velnevan.widgets.button_cancel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ButtonCancelWidget : LinearLayout, Widget {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val tvButton: TextView


    init {
        inflate(context, R.layout.w_button_cancel, this)
        tvButton = findViewById(R.id.tvButton)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData throws ClassCastException here.
        item as ButtonCancel
        tvButton.text = item.text
        // Only taps on tvButton are handled, not taps on the rest of this container; rebinding
        // replaces the listener.
        tvButton.setOnClickListener {
            item.onClick.invoke()
        }

    }


}
