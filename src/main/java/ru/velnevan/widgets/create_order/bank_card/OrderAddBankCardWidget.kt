/*
 * Shows the add-card entry in the order's bank card row. It inflates its layout and sets the
 * label's visibility from the item's empty flag. A tap anywhere on the view runs the item's
 * onClick.
 */
package ru.velnevan.widgets.create_order.bank_card

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.AddBankCard

class OrderAddBankCardWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {
    private val tvAddCard: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_order_add_bank_card, this)
        tvAddCard = findViewById(R.id.tvAddCard)
    }

    override fun setData(item: ItemData) {
        // This passes the inverse of empty to goneIf, so the label follows whether the card list
        // given to AddBankCard was empty.
        tvAddCard.goneIf(!(item as AddBankCard).empty)

        setOnClickListener {
            item.onClick.invoke()
        }
    }


}
