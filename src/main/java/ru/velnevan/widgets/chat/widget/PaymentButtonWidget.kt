/*
 * Chat item view that shows a pay button with fixed literal text and sends taps on the whole view
 * to the bound PaymentButton's own onClick.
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

class PaymentButtonWidget @JvmOverloads
    constructor(
            context: Context, attrs: AttributeSet
    ) : LinearLayout(context, attrs), Widget {

    // Runs before the property initializers below, so findViewById can find the inflated children.
    init {
        inflate(context, R.layout.w_chat_payment_button, this)
    }

    private val tvText = findViewById<TextView>(R.id.tvText)

    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.PaymentButton

        tvText.text = "Оплатить"

        setOnClickListener {
            item.onClick(item)
        }
    }

}
