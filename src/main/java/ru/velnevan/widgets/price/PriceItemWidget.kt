/*
 * Shows a price with an action button: setData casts the item to PricePresModel, writes its price
 * into tvPrice and forwards button taps to the model's onClick.
 */
package ru.velnevan.widgets.price

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class PriceItemWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {

    private lateinit var tvPrice: TranslatableTextDrView
    private lateinit var bAction: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_price_item, this)

        tvPrice = findViewById(R.id.tvPrice)
        bAction = findViewById(R.id.bAction)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type makes this cast throw ClassCastException.
        val item = item as PricePresModel
        tvPrice.setText(item.price)
        bAction.setOnClickListener { item.onClick.invoke() }
    }
}
