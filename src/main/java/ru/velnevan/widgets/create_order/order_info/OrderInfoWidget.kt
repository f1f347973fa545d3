/*
 * Shows an order's amount, an optional discount block and an optional extra-info block, and lets
 * the model push new prices later. setData fills the texts and toggles each block through goneIf
 * based on whether its text is null or empty. It then installs onDiscount, so later updates
 * rewrite the price texts in place without another setData.
 */
package ru.velnevan.widgets.create_order.order_info

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.OrderInfoPressModel

class OrderInfoWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    /**
     * These views are nullable because findViewById returns null when the layout lacks the id, so
     * every use goes through a safe call.
     */
    private val vgDiscount: LinearLayout?
    private val tvOldAmount: TranslatableTextDrView?
    private val tvDiscount: TranslatableTextDrView?
    private val tvAmount: TranslatableTextDrView?
    private val vgInfo: LinearLayout?
    private val tvInfo: TranslatableTextDrView?

    init {
        inflate(context, R.layout.w_order_info, this)

        vgDiscount = findViewById(R.id.vgDiscount)
        tvOldAmount = findViewById(R.id.tvOldAmount)
        tvDiscount = findViewById(R.id.tvDiscount)
        tvAmount = findViewById(R.id.tvAmount)
        vgInfo = findViewById(R.id.vgInfo)
        tvInfo = findViewById(R.id.tvInfo)
    }

    override fun setData(item: ItemData) {
        item as OrderInfoPressModel
        vgDiscount?.goneIf(item.discount.isNullOrEmpty())
        vgInfo?.goneIf(item.additionalInfo.isNullOrEmpty())

        tvOldAmount?.text = item.oldAmount
        tvDiscount?.text = item.discount
        tvAmount?.text = item.amount
        tvInfo?.text = item.additionalInfo

        // The update callback changes only the price texts and the discount block's visibility,
        // and leaves vgInfo and tvInfo as setData set them.
        item.onDiscount = {
            tvOldAmount?.text = it.oldAmount
            tvDiscount?.text = it.discount
            tvAmount?.text = it.amount
            vgDiscount?.goneIf(it.discount.isNullOrEmpty())
        }
    }
}
