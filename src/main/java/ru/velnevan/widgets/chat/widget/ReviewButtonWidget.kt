/*
 * Chat item view that inflates a review button layout and, on bind, sends taps on the inner
 * bReview view to the bound ReviewButton's callback.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class ReviewButtonWidget @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_chat_review_button, this)
    }

    private val bReview = findViewById<LinearLayout>(R.id.bReview)

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        item as ChatMessagePresModel.ReviewButton

        bReview.setOnClickListener {
            item.onClick(item)
        }

    }

}
