/*
 * Binds the chat cancel button: setData attaches a click listener that passes the CancelButton
 * item back to its own onClick.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

internal class CancelButtonWidget : LinearLayout, Widget {

    private lateinit var bCancel: TextView

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.w_chat_cancel_button, this)

        bCancel = findViewById(R.id.bCancel)
    }

    override fun setData(item: ItemData) {
        // Binding any other ItemData type throws ClassCastException here.
        item as ChatMessagePresModel.CancelButton

        // Each bind replaces the listener, so a reused view calls back with the current item.
        bCancel.setOnClickListener {
            item.onClick(item)
        }
    }
}
