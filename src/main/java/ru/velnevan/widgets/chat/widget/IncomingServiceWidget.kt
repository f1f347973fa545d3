/*
 * Fills a centred service notice with its text and date; it sets no clicks and no palette colours.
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

/**
 * A service notice of the chat, centred between the messages.
 */
internal class IncomingServiceWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Must stay above the view properties, whose findViewById calls need this inflated layout.
     */
    init {
        inflate(context, R.layout.w_chat_incoming_service_message, this)
    }

    private val tvText: TextView = findViewById(R.id.tvText)
    private val tvDate: TextView = findViewById(R.id.tvDate)

    /**
     * Any model other than IncomingService makes this cast throw.
     */
    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.IncomingService
        tvText.text = item.text
        tvDate.text = item.date
    }
}
