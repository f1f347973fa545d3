/*
 * Shows a guarantee card bound from a GuaranteePresModel. Views are looked up once in init, and
 * each setData call rewrites the description and the card's click handler.
 */
package ru.velnevan.widgets.guarantee

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class GuaranteeItemWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private var tvTitle: TranslatableTextDrView
    private var llCard: LinearLayout
    private var tvDescription: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_guarantee_item, this)
        tvTitle = findViewById(R.id.tvTitle)
        llCard = findViewById(R.id.llCard)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        item as GuaranteePresModel
        tvDescription.setText(item.description)
        // Only the inner card gets the click listener, not the whole widget, and the callback
        // receives the bound model itself.
        llCard.setOnClickListener { item.onClick.invoke(item) }
    }
}
