/*
 * Renders one medcard selection row by showing the model's title and forwarding taps anywhere on
 * the widget to the model's onClick.
 */
package ru.velnevan.widgets.create_order.medcard

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.OrderMedcardSelectPresModel

class OrderMedcardSelectWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private val tvTitle: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_order_medcard_select, this)

        tvTitle = findViewById(R.id.tvTitle)
    }

    override fun setData(item: ItemData) {
        item as OrderMedcardSelectPresModel
        tvTitle.text = item.title
        // Each call replaces the previous listener, so only the most recently bound model receives
        // taps.
        setOnClickListener { item.onClick() }
    }
}
