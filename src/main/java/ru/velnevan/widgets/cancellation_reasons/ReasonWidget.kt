/*
 * Shows a cancellation reason's title and sends taps on the whole row to the model's onClick,
 * passing that model.
 */
package ru.velnevan.widgets.cancellation_reasons

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ReasonWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    /**
     * Runs before tvTitle's initializer, which needs the inflated layout to find its view; moving
     * it below would leave findViewById with nothing to find.
     */
    init {
        inflate(context, R.layout.w_reason, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)

    override fun setData(item: ItemData) {
        item as ReasonPresModel
        tvTitle.text = item.title
        setOnClickListener { item.onClick(item) }
    }
}
