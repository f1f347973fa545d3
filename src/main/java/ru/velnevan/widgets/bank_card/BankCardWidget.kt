/*
 * Binds a BankCardPresModel to a saved-card row showing the payment system's icon, its type and
 * the masked number. A divider sits under every row except the last. The icon goes through Glide,
 * and a tap returns the whole model through onClick.
 */
package ru.velnevan.widgets.bank_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class BankCardWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_bank_card, this)
    }

    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvType: TextView = findViewById(R.id.tvType)
    private val tvNumber: TextView = findViewById(R.id.tvNumber)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) {
        item as BankCardPresModel
        // The icon is sized to 32 dp. The grey rounded drawable shows while loading, and also when
        // icon is null.
        Glide.with(context)
            .load(item.icon)
            .override(32.dp(context))
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivIcon)
        tvType.text = item.cardType
        tvNumber.text = item.cardNumber
        // Hides the last row's divider with invisible, so it keeps its space and every row keeps
        // the same height.
        vDivider.invisibleIf(item.isLast)
        setOnClickListener { item.onClick(item) }
    }
}
