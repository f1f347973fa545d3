/*
 * Shows one selectable bank card tile. setData fills the title, loads the card image with Glide
 * and applies the selected or unselected style through refreshSelect. A tap passes the card id to
 * the model's onClick. OrderBankCardsLayoutWidget then decides the selection and rebinds the
 * tiles.
 */
package ru.velnevan.widgets.create_order.bank_card

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.create_order.OrderBankCardPresModel

class OrderBankCardWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val lvChoice: LinearLayout
    private val tvTitle: TextView
    private val ivImage: ImageView

    init {
        inflate(context, R.layout.w_order_bank_card, this)
        lvChoice = findViewById(R.id.lvChoice)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
    }

    override fun setData(item: ItemData) {
        tvTitle.text = (item as OrderBankCardPresModel).title
        // The image is requested at 42dp and center-cropped. The same rounded rectangle drawable
        // shows while loading, after a failed load, and when imageUrl is null.
        Glide
            .with(context)
            .load(item.imageUrl)
            .override(42.dp(context))
            .transform(CenterCrop())
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivImage)
        refreshSelect(item.current)
        setOnClickListener {
            // A null id is sent as 0, which the layout widget also uses as its no-selection value.
            item.onClick.invoke(item.id ?: 0)
        }
    }

    /**
     * Each call builds a fresh GradientDrawable, so the two states never share one drawable. Both
     * states use an 8dp corner radius.
     */
    private fun refreshSelect(value: Boolean) {

        if (value) {
            lvChoice.background =
                GradientDrawable().apply {
                    // Selected state: a 1dp stroke in the LEAD2 palette color over a LEAD1 fill,
                    // with the title also in LEAD2.
                    setStroke(
                        1.dp(context),
                        PaletteUtils.findColor(context, ColorCodes.LEAD2)
                    )
                    setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
                    cornerRadius = 8.dp(context).toFloat()
                }
            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        } else {
            lvChoice.background =
                GradientDrawable().apply {
                    // Unselected state: a fixed literal fill color with no stroke, and the title
                    // in the COAL7 palette color.
                    setColor("#F7F7F8".parseColor())
                    cornerRadius = 8.dp(context).toFloat()
                }
            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL7))
        }

    }
}
