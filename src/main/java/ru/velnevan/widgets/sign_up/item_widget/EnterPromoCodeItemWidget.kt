/*
 * Renders a fixed promo-code entry row from i_enter_promo_code whose only dynamic part is the tap
 * handler. setData casts to EnterPromoCodeData, failing on any other ItemData, and routes taps on
 * the whole row to its onClick.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.EnterPromoCodeData

class EnterPromoCodeItemWidget(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.i_enter_promo_code, this)
    }

    override fun setData(item: ItemData) {
        item as EnterPromoCodeData
        setOnClickListener { item.onClick() }
    }
}
